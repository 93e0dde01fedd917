/*
 * Holds one ad response as String fields (bidid, cur, impid, iurl, adm, cid, adid and offerType)
 * with plain getters and setters. No field has a default or a check, so any of them may be null,
 * and any parsing of a value happens in the code that reads it.
 */
package com.renrafen.exercises.entity;

public class SDKResponseEntity extends KSBaseEntity {
	private String bidid;
  private String cur;
  private String impid;
  private String iurl;
  private String adm;
  private String cid;
  private String adid;  
  private String offerType;
  
	public String getAdid() {
		return adid;
	}
	public String getAdm() {
		return adm;
	}
	public String getBidid() {
		return bidid;
	}
	public String getCid() {
		return cid;
	}
	public String getCur() {
		return cur;
	}
	public String getImpid() {
		return impid;
	}
	public String getIurl() {
		return iurl;
	}
	public String getOfferType() {
		return offerType;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public void setAdm(String adm) {
		this.adm = adm;
	}
	public void setBidid(String bidid) {
		this.bidid = bidid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCur(String cur) {
		this.cur = cur;
	}
	public void setImpid(String impid) {
		this.impid = impid;
	}
	public void setIurl(String iurl) {
		this.iurl = iurl;
	}
	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}
  
  
}
