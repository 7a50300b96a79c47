/*
 * Enterprise record stored by xUtils and filled from the server's JSON reply.
 */
package com.jg.zz.EnterpriseControl;

import com.lidroid.xutils.db.annotation.Id;

public class EnterpriseModel
{
	/**
	 * Table key used by findById and saveOrUpdate; saving a model with an existing id replaces
	 * that row.
	 */
	@Id
	private String enterpriseId;
	private String EpsName;
	/**
	 * 企业名称
	 */
	private String CompanyName;
	
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public String getEpsName() {
		return EpsName;
	}
	public void setEpsName(String epsName) {
		EpsName = epsName;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
}
