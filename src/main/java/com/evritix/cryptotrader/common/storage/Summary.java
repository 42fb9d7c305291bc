/*
 * Holds one market summary as six doubles (volume, last, high and low price, percent and absolute
 * change) and carries it between Android components through a Parcel. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, and CREATOR calls that constructor when a parcel
 * is read back.
 */
package com.evritix.cryptotrader.common.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class Summary implements Parcelable{

	private double volume;
	private double lastPrice;
	private double highPrice;
	private double lowPrice;
	private double percentChange;
	private double absoluteChange;

	public Summary(double volume, double lastPrice, double highPrice, double lowPrice, double percentChange,
				   double absoluteChange){
		this.volume = volume;
		this.lastPrice = lastPrice;
		this.highPrice = highPrice;
		this.lowPrice = lowPrice;
		this.percentChange = percentChange;
		this.absoluteChange = absoluteChange;
	}

	public double getVolume(){
		return volume;
	}

	public double getLastPrice(){
		return lastPrice;
	}

	public double getHighPrice(){
		return highPrice;
	}

	public double getLowPrice(){
		return lowPrice;
	}

	public double getPercentChange(){
		return percentChange;
	}

	public double getAbsoluteChange(){
		return absoluteChange;
	}

	public static final Creator<Summary> CREATOR = new Creator<Summary>(){
		@Override
		public Summary createFromParcel(Parcel in){
			return new Summary(in);
		}

		@Override
		public Summary[] newArray(int size){
			return new Summary[size];
		}
	};

	@Override
	public int describeContents(){
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// A Parcel is read by position, not by name, so this order must match the Parcel
		// constructor below; swapping two lines on one side silently exchanges values, for example
		// high and low.
		dest.writeDouble(volume);
		dest.writeDouble(lastPrice);
		dest.writeDouble(highPrice);
		dest.writeDouble(lowPrice);
		dest.writeDouble(percentChange);
		dest.writeDouble(absoluteChange);
	}

	/**
	 * Reached through CREATOR; it reads the six doubles in exactly the order writeToParcel wrote
	 * them.
	 */
	protected Summary(Parcel in){
		this.volume = in.readDouble();
		this.lastPrice = in.readDouble();
		this.highPrice = in.readDouble();
		this.lowPrice = in.readDouble();
		this.percentChange = in.readDouble();
		this.absoluteChange = in.readDouble();
	}
}
