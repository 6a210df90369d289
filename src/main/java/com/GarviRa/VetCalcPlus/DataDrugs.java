package com.GarviRa.VetCalcPlus;

/**
 * One row of the drugs table. Each field matches a column read by DataDrugsSource; user is 1 for a
 * drug the user added.
 */
public class DataDrugs {

	private long id;
	private String drug;
	private double amount;
	private int unit;
	private int user;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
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

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}
}
