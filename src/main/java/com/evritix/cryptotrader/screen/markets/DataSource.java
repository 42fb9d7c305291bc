/*
 * Builds the sectioned list behind the markets screen: a Favorites section, a Recent section, then
 * one section per exchange, all kept in a SectionedDataSet whose flat positions hold either String
 * section keys or MarketPair rows. sync refills Favorites and Recent from storage and adds the
 * exchange sections. addFav, removeFav and summariesChanged change the data and return a Diff that
 * replays the matching notifications on a RecyclerView adapter. A Diff holds positions computed at
 * that moment, so it must be applied before another change or filter shifts them.
 */
package com.evritix.cryptotrader.screen.markets;

import android.support.v7.widget.RecyclerView;

import com.evritix.cryptotrader.common.SectionedDataSet;
import com.evritix.cryptotrader.common.storage.FavouritePairs;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.MarketPairs;
import com.evritix.cryptotrader.common.storage.RecentPairs;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.common.storage.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSource {

    public static final String FAVOURITES = "Favorites";
    public static final String RECENT = "Recent";

    /**
     * A recorded adapter notification, replayed later through notify.
     */
    public static abstract class Diff {
        public abstract void notify(RecyclerView.Adapter adapter);
    }

    /**
     * Replays its parts in the order then() added them; each stored position assumes the earlier
     * notifications have already been delivered.
     */
    static class CompositeDiff extends Diff {

        private List<Diff> diffs = new ArrayList<>();

        @Override
        public void notify(RecyclerView.Adapter adapter) {
            for (Diff diff : diffs) {
                diff.notify(adapter);
            }
        }

        public CompositeDiff then(Diff diff) {
            diffs.add(diff);
            return this;
        }
    }

    /**
     * Returned by addFav when the Favorites header has no position, so no visible row changed.
     */
    static class EmptyDiff extends Diff {
        @Override
        public void notify(RecyclerView.Adapter adapter) {
            // do nothing :)
        }
    }

    /**
     * A null payload asks for a full rebind, while MarketsAdapter.SUMMARY asks only for the price
     * to be refreshed.
     */
    static class Update extends Diff {

        private int position;
        private String payload;

        private Update(int pos, String payload) {
            this.position = pos;
            this.payload = payload;
        }

        @Override
        public void notify(RecyclerView.Adapter adapter) {
            adapter.notifyItemChanged(position, payload);
        }

        static Update with(int position, String payload) {
            return new Update(position, payload);
        }

        static Update with(int position) {
            return new Update(position, null);
        }

    }

    static class Remove extends Diff {

        private int position;

        public Remove(int position) {
            this.position = position;
        }

        @Override
        public void notify(RecyclerView.Adapter adapter) {
            adapter.notifyItemRemoved(position);
        }
    }

    static class Insert extends Diff {

        private int position;

        public Insert(int position) {
            this.position = position;
        }

        @Override
        public void notify(RecyclerView.Adapter adapter) {
            adapter.notifyItemInserted(position);
        }
    }

    private final MarketPairs marketPairs;
    private final FavouritePairs favouritePairs;
    private final RecentPairs recentPairs;
    private final Summaries summaries;

    private final SectionedDataSet<String, MarketPair> wrapped;

    public DataSource(MarketPairs marketPairs, FavouritePairs favouritePairs, RecentPairs recentPairs, Summaries summaries) {
        this.marketPairs = marketPairs;
        this.favouritePairs = favouritePairs;
        this.recentPairs = recentPairs;
        this.summaries = summaries;

        // Favorites and Recent are registered here, before sync adds the exchange sections.
        wrapped = new SectionedDataSet<>();
        wrapped.addSection(FAVOURITES, new ArrayList<>());
        wrapped.addSection(RECENT, new ArrayList<>());

        sync();
    }

    /**
     * Clears Favorites and Recent, refills Recent from recentPairs, and refills Favorites by
     * walking every exchange's pairs and re-adding those that favouritePairs marks.
     */
    public void sync() {
        wrapped.getSection(FAVOURITES).clear();
        wrapped.getSection(RECENT).clear();

        wrapped.getSection(RECENT).addAll(recentPairs.getAll());

        Map<String, List<MarketPair>> grouped = marketPairs.getPairsGroupedByExchange();

        for (String exchange : grouped.keySet()) {
            List<MarketPair> pairs = grouped.get(exchange);

            wrapped.addSection(exchange, pairs);

            for (MarketPair pair : pairs) {
                if (favouritePairs.isFavourite(pair)) {
                    // Only the data change from addFav is used here; its Diff is dropped, so after
                    // sync the adapter needs a full refresh.
                    addFav(pair);
                }
            }
        }
    }

    /**
     * A String at a position is a section header, and a MarketPair is an item row.
     */
    public boolean isSection(int position) {
        return wrapped.getItem(position) instanceof String;
    }

    public boolean isItem(int position) {
        return wrapped.getItem(position) instanceof MarketPair;
    }

    public void addSection(String id, List<MarketPair> initialItems) {
        wrapped.addSection(id, initialItems);
    }

    /**
     * Unlike addFav, this returns no Diff, so the adapter is not told about the new row.
     */
    public void addRecent(MarketPair pair) {
        wrapped.addItemToSection(RECENT, pair);
    }

    public void clearRecents() {
        wrapped.getSection(RECENT).clear();
    }

    /**
     * Appends the pair to Favorites and describes the change. If the header still has no position
     * afterwards (-1), nothing visible changed and an EmptyDiff is returned. Otherwise folderPos
     * is the pair's new row in Favorites, and originalPos is its row under its exchange, which
     * gets a full rebind so its corner marker can change. Example: with Favorites empty and
     * hidden, adding a pair puts the header at p and the pair on a row after it, giving Insert(p),
     * Insert(pair row), Update(originalPos).
     */
    public Diff addFav(MarketPair pair) {
        // The header appears when it had no position before, as under a filter that hid it.
        boolean addedToActiveSection = wrapped.getKeyPosition(FAVOURITES) == -1;
        wrapped.addItemToSection(FAVOURITES, pair);
        int sectionPos = wrapped.getKeyPosition(FAVOURITES);
        if (sectionPos == -1) {
            return new EmptyDiff();
        }
        int folderPos = wrapped.getItemPosition(pair, s -> s.equals(FAVOURITES));
        // nonPredefinedSection skips Favorites and Recent, so this finds the pair's own exchange
        // row rather than its copy.
        int originalPos = wrapped.getItemPosition(pair, s -> nonPredefinedSection(s));
        CompositeDiff diff = new CompositeDiff();
        // The header is inserted before the item row below it.
        if (addedToActiveSection) {
            diff.then(new Insert(sectionPos));
         }
        return diff.then(new Insert(folderPos)).then(Update.with(originalPos));
    }

    /**
     * The header position and the pair's Favorites row are read before removal, because neither
     * exists afterwards.
     */
    public Diff removeFav(MarketPair pair) {
        int sectionPosition = wrapped.getKeyPosition(FAVOURITES);
        int folderPosition = wrapped.getItemPosition(pair, s -> s.equals(FAVOURITES));

        wrapped.getSection(FAVOURITES).remove(pair);

        // A key position of -1 after removal means the section is now empty, so its header row
        // disappears as well.
        boolean sectionIsEmpty = wrapped.getKeyPosition(FAVOURITES) == -1;
        // Computed after removal, so this is the exchange row's position in the shortened list.
        int itemPosition = wrapped.getItemPosition(pair, s -> nonPredefinedSection(s));

        CompositeDiff diff = new CompositeDiff();
        // The item's Remove comes before the header's. The header sits above the item, so removing
        // the item first leaves the header's stored position unchanged.
        diff.then(new Remove(folderPosition));

        if (sectionIsEmpty) {
            diff.then(new Remove(sectionPosition));
        }

        diff.then(Update.with(itemPosition));
        return diff;

    }

    public void clearFavs() {
        wrapped.getSection(FAVOURITES).clear();
    }

    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    public int size() {
        return wrapped.size();
    }

    /**
     * MarketsAdapter uses this and isInRecentSection to choose the price cell.
     */
    public boolean isInFavSection(int position) {
        return wrapped.getSectionForPosition(position).equals(FAVOURITES);
    }

    public Summary summaryFor(MarketPair pair) {
        return summaries.summaryFor(pair);
    }

    public boolean isInRecentSection(int position) {
        return wrapped.getSectionForPosition(position).equals(RECENT);
    }

    /**
     * Filtering shifts positions and can hide sections; addFav and summariesChanged check for -1
     * positions caused by this.
     */
    public void filter(SectionedDataSet.Predicate<MarketPair> predicate) {
        wrapped.filter(predicate);
    }

    private boolean nonPredefinedSection(String s) {
        return !s.equals(FAVOURITES) && !s.equals(RECENT);
    }

    /**
     * Only Favorites and Recent rows show prices, so only those rows get SUMMARY-payload updates.
     * Example: visible favourites at rows 1 and 2 and a recent pair at row 4 yield three updates,
     * at positions 1, 2 and 4.
     */
    public Diff summariesChanged() {
        CompositeDiff diff = new CompositeDiff();

        for (MarketPair fav : wrapped.getSection(FAVOURITES)) {
            int folderPos = wrapped.getItemPosition(fav, s -> s.equals(FAVOURITES));
            if (folderPos == -1) {   // favs might be filtered out
                continue;
            }
            diff.then(Update.with(folderPos, MarketsAdapter.SUMMARY));
        }

        for (MarketPair recent : wrapped.getSection(RECENT)) {
            int folderPos = wrapped.getItemPosition(recent, s -> s.equals(RECENT));
            if (folderPos == -1) {  // recents might be filtered out
                continue;
            }
            diff.then(Update.with(folderPos, MarketsAdapter.SUMMARY));
        }

        return diff;

    }

}
