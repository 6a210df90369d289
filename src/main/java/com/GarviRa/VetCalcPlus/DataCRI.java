/*
 * Holds one row of the cri table: an id, a min and max pair with a unit code for "ld", another
 * pair with a unit code for "cri", and a reference string. Setters store values as given, with no
 * checks.
 */
package com.GarviRa.VetCalcPlus;

public class DataCRI {

	private long id;
	private double ldmin;
	private double ldmax;
	/**
	 * Stored as int, and DataCRISource fills it with Cursor.getInt, although createCRIDrug takes
	 * this value as a long.
	 */
	private int ldu;
	private double crimin;
	private double crimax;
	private int criu;
	private String criref;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getLDMin() {
		return ldmin;
	}

	public void setLDMin(double ldmin) {
		this.ldmin = ldmin;
	}

	public double getLDMax() {
		return ldmax;
	}

	public void setLDMax(double ldmax) {
		this.ldmax = ldmax;
	}

	public int getLDU() {
		return ldu;
	}

	public void setLDU(int ldu) {
		this.ldu = ldu;
	}

	public double getCRIMin() {
		return crimin;
	}

	public void setCRIMin(double crimin) {
		this.crimin = crimin;
	}

	public double getCRIMax() {
		return crimax;
	}

	public void setCRIMax(double crimax) {
		this.crimax = crimax;
	}

	public int getCRIU() {
		return criu;
	}

	public void setCRIU(int criu) {
		this.criu = criu;
	}
	
	public String getCRIref() {
		return criref;
	}
	
	public void setCRIref(String criref) {
		this.criref = criref;
	}
}
