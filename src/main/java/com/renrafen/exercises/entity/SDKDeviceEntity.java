/*
 * Describes a device as nullable properties: carrier, connection and device type codes, several
 * identifiers, OS and version, language, make and model, pixel data and sizes. The public int
 * constants name the codes meant for connectiontype and devicetype, but the setters accept any
 * Integer and never compare it with them. No field has a default, so every value starts null until
 * a caller sets it.
 */
package com.renrafen.exercises.entity;

public class SDKDeviceEntity extends KSBaseEntity {
  /**
   * Connection type codes for connectiontype. They are not contiguous, because 1 and 3 are
   * skipped, so compare against these constants instead of assuming a range.
   */
  public static final int CONNECT_UNKNOWN = 0;
  public static final int CONNECT_WIFI = 2;
  public static final int CONNECT_2G = 4;
  public static final int CONNECT_3G = 5;
  public static final int CONNECT_4G = 6;
  /**
   * Device type codes for devicetype. DEVICE_PHONE shares the value 4 with CONNECT_2G, and
   * DEVICE_TABLET shares 5 with CONNECT_3G, so a bare number does not tell which set it belongs
   * to; the field that holds it does.
   */
  public static final int DEVICE_PHONE = 4;
  public static final int DEVICE_TABLET = 5;
  private String carrier;
  /**
   * Boxed, so a value that was never reported (null) stays distinct from CONNECT_UNKNOWN (0);
   * unboxing a null here throws NullPointerException.
   */
  private Integer connectiontype;
  private Integer devicetype;
  private String dpid;
  private String flashver;
  private Integer geofetch;
  private Integer h;
  private String hwv;
  private String ifa;  
  private String imei;
  private Integer js;
  private String language;
  private String mac;
  private String make;
  private String model;  
  private String os;  
  private String osv;
  private Integer ppi;
  /**
   * Float rather than float, so it is null until set and must be null-checked before arithmetic.
   */
  private Float pxratio;
  private String udid;
  private Integer w;
  
	public String getCarrier() {
		return carrier;
	}

	public Integer getConnectiontype() {
		return connectiontype;
	}

	public Integer getDevicetype() {
		return devicetype;
	}

	public String getDpid() {
		return dpid;
	}

	public String getFlashver() {
		return flashver;
	}
	
	public Integer getGeofetch() {
		return geofetch;
	}
	
	public Integer getH() {
		return h;
	}

	public String getHwv() {
		return hwv;
	}

	public String getIfa() {
		return ifa;
	}

	public String getImei() {
		return imei;
	}

	public Integer getJs() {
		return js;
	}

	public String getLanguage() {
		return language;
	}

	public String getMac() {
		return mac;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getOsv() {
		return osv;
	}

	public Integer getPpi() {
		return ppi;
	}

	public Float getPxratio() {
		return pxratio;
	}

	public String getUdid() {
		return udid;
	}

	public Integer getW() {
		return w;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setConnectiontype(Integer connectiontype) {
		this.connectiontype = connectiontype;
	}

	public void setDevicetype(Integer devicetype) {
		this.devicetype = devicetype;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public void setFlashver(String flashver) {
		this.flashver = flashver;
	}

	public void setGeofetch(Integer geofetch) {
		this.geofetch = geofetch;
	}

	public void setH(Integer h) {
		this.h = h;
	}

	public void setHwv(String hwv) {
		this.hwv = hwv;
	}

	public void setIfa(String ifa) {
		this.ifa = ifa;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setJs(Integer js) {
		this.js = js;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public void setPpi(Integer ppi) {
		this.ppi = ppi;
	}

	public void setPxratio(Float pxratio) {
		this.pxratio = pxratio;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setW(Integer w) {
		this.w = w;
	}

	
	
}
