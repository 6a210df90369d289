package com.GarviRa.VetCalcPlus;

/**
 * One row of the cprdog, cprcat or cprhorse table. Each field matches a column read by
 * DataCPRSource; show is 1 when the drug is listed in CPRCalc.
 */
public class DataCPR {

	private long id;
	private double amount;
	private int unit;
	private int show;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
}
