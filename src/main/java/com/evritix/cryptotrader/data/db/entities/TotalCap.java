package com.evritix.cryptotrader.data.db.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * The total market cap in USD and the moment it was fetched; the table holds a single row.
 */
@Entity
public class TotalCap {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private Double value;
    private Date updateTime;

    public TotalCap(Double value, Date updateTime) {
        this.value = value;
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getValue() {
        return value;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
