/*
 * Holds one row of the species table as plain fields with getters and setters. DataSpeciesSource
 * fills it column by column in cursorToRow, and deleteSpecies reads only its id. None of the
 * setters check their values, so a low bound above its high bound is stored just as given.
 */
package com.GarviRa.VetCalcPlus;

public class DataSpecies {
	/**
	 * Row key from the _id column; deleteSpecies uses only this field to pick the row to remove.
	 */
	private long id;
	private String type;
	private double bv;
	private double sv;
	/**
	 * The gestation values are ints here even though the species table declares these columns
	 * REAL; cursorToRow reads them with getInt.
	 */
	private int gestmin;
	private int gestmax;
	private int gestave;
	/**
	 * templo and temphi form a low/high pair with tempref as the text column stored beside them.
	 */
	private double templo;
	private double temphi;
	private String tempref;
	/**
	 * The mcv, mch and mchc low/high pairs all share the single mcvref text.
	 */
	private double mcvlo;
	private double mcvhi;
	private double mchlo;
	private double mchhi;
	private double mchclo;
	private double mchchi;
	private String mcvref;
	/**
	 * Stored in the user column, which has the same name in the drugs table.
	 */
	private int user;
	private double bsa; /* body Surface Area */
	/**
	 * The ph, hco3 and pco2 groups each hold a low, a high and an ave value, and all three groups
	 * share phref.
	 */
	private double phlo;
	private double phhi;
	private double phave;
	private double hco3lo;
	private double hco3hi;
	private double hco3ave;
	private double pco2lo;
	private double pco2hi;
	private double pco2ave;
	private String phref;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getBV() {
		return bv;
	}

	public void setBV(double bv) {
		this.bv = bv;
	}
	
	public double getSV() {
		return sv;
	}
	
	public void setSV(double sv) {
		this.sv = sv;
	}

	public int getGestmin() {
		return gestmin;
	}

	public void setGestmin(int gestmin) {
		this.gestmin = gestmin;
	}

	public int getGestmax() {
		return gestmax;
	}

	public void setGestmax(int gestmax) {
		this.gestmax = gestmax;
	}

	public int getGestave() {
		return gestave;
	}

	public void setGestave(int gestave) {
		this.gestave = gestave;
	}

	public double getTemplo() {
		return templo;
	}

	public void setTemplo(double tmin) {
		this.templo = tmin;
	}

	public double getTemphi() {
		return temphi;
	}

	public void setTemphi(double tmax) {
		this.temphi = tmax;
	}
	
	public String getTempref() {
		return tempref;
	}
	
	public void setTempref(String ref) {
		this.tempref = ref;
	}
	
	public double getMCVlo() {
		return mcvlo;
	}
	
	public void setMCVlo(double lo) {
		this.mcvlo = lo;
	}

	public double getMCVhi() {
		return mcvhi;
	}
	
	public void setMCVhi(double hi) {
		this.mcvhi = hi;
	}

	public double getMCHlo() {
		return mchlo;
	}
	
	public void setMCHlo(double lo) {
		this.mchlo = lo;
	}

	public double getMCHhi() {
		return mchhi;
	}
	
	public void setMCHhi(double hi) {
		this.mchhi = hi;
	}
	
	public double getMCHClo() {
		return mchclo;
	}
	
	public void setMCHClo(double lo) {
		this.mchclo = lo;
	}

	public double getMCHChi() {
		return mchchi;
	}
	
	public void setMCHChi(double hi) {
		this.mchchi = hi;
	}
	
	public String getMCVref() {
		return mcvref;
	}
	
	public void setMCVref(String ref) {
		this.mcvref = ref;
	}

	public double getBSA() {
		return bsa;
	}
	
	public void setBSA(double bsa) {
		this.bsa = bsa;
	}

	public double getphlo() {
		return phlo;
	}
	
	public void setphlo(double phlo) {
		this.phlo = phlo;
	}

	public double getphhi() {
		return phhi;
	}
	
	public void setphhi(double phhi) {
		this.phhi = phhi;
	}

	public double getphave() {
		return phave;
	}
	
	public void setphave(double phave) {
		this.phave = phave;
	}

	public double gethco3lo() {
		return hco3lo;
	}
	
	public void sethco3lo(double hco3lo) {
		this.hco3lo = hco3lo;
	}

	public double gethco3hi() {
		return hco3hi;
	}
	
	public void sethco3hi(double hco3hi) {
		this.hco3hi = hco3hi;
	}

	public double gethco3ave() {
		return hco3ave;
	}
	
	public void sethco3ave(double hco3ave) {
		this.hco3ave = hco3ave;
	}

	public double getpco2lo() {
		return pco2lo;
	}
	
	public void setpco2lo(double pco2lo) {
		this.pco2lo = pco2lo;
	}

	public double getpco2hi() {
		return pco2hi;
	}
	
	public void setpco2hi(double pco2hi) {
		this.pco2hi = pco2hi;
	}

	public double getpco2ave() {
		return pco2ave;
	}
	
	public void setpco2ave(double pco2ave) {
		this.pco2ave = pco2ave;
	}

	public String getphref() {
		return phref;
	}
	
	public void setphref(String phref) {
		this.phref = phref;
	}


	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}
}
