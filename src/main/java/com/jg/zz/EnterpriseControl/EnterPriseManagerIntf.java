/*
 * Contract for the enterprise model: server fetch, database read and write, and a runtime copy.
 */
package com.jg.zz.EnterpriseControl;

public interface EnterPriseManagerIntf
{
	public EnterpriseModel getEnterPriseModelFromServer();
	
	public EnterpriseModel getEnterPriseModelFromSqlite();
	
	public void saveEnterPriseModelToSqlite(EnterpriseModel enterpriseModel);
	
	public void setAppRuntimeEnterpriseModel(EnterpriseModel enterpriseModel);
	
	public EnterpriseModel getAppRuntimeEnterpriseModel();
}
