/*
 * Holds one row of contractor and establishment details as plain strings. Each field has a getter
 * and setter with no checks or conversion, and each field is null until it is set.
 * ListViewCustomAdapter reads the seven contractor fields and ListViewCustomEstLocationAdapter
 * reads three of the four establishment fields, so one list of these objects can feed either
 * adapter. Dates and the labour count are kept as text, so any parsing or validation has to happen
 * before the setters are called.
 */
package com.rentatix.labour.been;

public class ArraylistGetSet {

	/**
	 * Fields read by ListViewCustomAdapter; each stays null until its setter runs.
	 */
	String name_contractor,address_contractor,nature_of_work_Contractor,Details_Manf_Contractor,Estimated_Date_commencement,
	Estimated_Date_Termination,Maximum_Noof_Contract_Labour;

	/**
	 * Fields used by ListViewCustomEstLocationAdapter, which shows all of these except est_sno.
	 */
	String est_sno,est_wrk_plase,est_door_no,est_Locality;

	public String getEst_Locality() {
		return est_Locality;
	}
	public void setEst_Locality(String est_Locality) {
		this.est_Locality = est_Locality;
	}
	public String getEst_door_no() {
		return est_door_no;
	}
	public void setEst_door_no(String est_door_no) {
		this.est_door_no = est_door_no;
	}
	public String getEst_wrk_plase() {
		return est_wrk_plase;
	}
	public void setEst_wrk_plase(String est_wrk_plase) {
		this.est_wrk_plase = est_wrk_plase;
	}
	public String getEst_sno() {
		return est_sno;
	}
	public void setEst_sno(String est_sno) {
		this.est_sno = est_sno;
	}
	// Address_ Contractor
		public String getAddress_contractor() {
		return address_contractor;
	}
	public void setAddress_contractor(String address_contractor) {
		this.address_contractor = address_contractor;
	}
	// Name_ Contractor
	public String getName_contractor() {
		return name_contractor;
	}
	public void setName_contractor(String name_contractor) {
		this.name_contractor = name_contractor;
	}
	
	// Nature_of_work_Contractor
			public String getNature_of_work_Contractor() {
		return nature_of_work_Contractor;
	}
	public void setNature_of_work_Contractor(String nature_of_work_Contractor) {
		this.nature_of_work_Contractor = nature_of_work_Contractor;
	}
	// Details_Manf_Contractor
	public String getDetails_Manf_Contractor() {
		return Details_Manf_Contractor;
	}
	public void setDetails_Manf_Contractor(String details_Manf_Contractor) {
		this.Details_Manf_Contractor = details_Manf_Contractor;
	}
	// Estimated_Date_commencement Contractor
	public String getEstimated_Date_commencement() {
		return Estimated_Date_commencement;
	}
	public void setEstimated_Date_commencement(String estimated_Date_commencement) {
		this.Estimated_Date_commencement = estimated_Date_commencement;
	}
	//Max Contractor
	public String getMaximum_Noof_Contract_Labour() {
		return Maximum_Noof_Contract_Labour;
	}
	public void setMaximum_Noof_Contract_Labour(String maximum_Noof_Contract_Labour) {
		this.Maximum_Noof_Contract_Labour = maximum_Noof_Contract_Labour;
	}
	//Estimated_Date_Termination
	public String getEstimated_Date_Termination() {
		return Estimated_Date_Termination;
	}
	public void setEstimated_Date_Termination(String estimated_Date_Termination) {
		this.Estimated_Date_Termination = estimated_Date_Termination;
	}
	
	
}
