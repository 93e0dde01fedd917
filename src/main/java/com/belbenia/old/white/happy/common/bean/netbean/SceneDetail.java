/*
 * Detail of one scene effect. It holds face beauty and shape strengths, sticker and filter folder
 * names, resource and audio URLs with their MD5 strings, and download state. The getters and
 * setters read and write public fields directly, so direct field access and the accessors change
 * the same state. The all-argument constructor copies each value in declared field order.
 * BaseEffect.compareTo reads downloadTimeStamp and id from this class when it sorts effects.
 */
package com.belbenia.old.white.happy.common.bean.netbean;

public class SceneDetail{
    /**
     *   id (integer, optional): 数据库id ,
     *   stickerName (string, optional): sticker资源文件夹名称 ,
     *   needBeauty (boolean, optional): 该sticker是否需要美颜才能生效(美颜powerful项不为0) ,
     *   strength (number, optional): 美颜强度 ,
     *   eyeEnlarging (number, optional): 大眼强度 ,
     *   filterName (string, optional): filter资源文件夹名称 ,
     *   forehead (number, optional): 额头调整强度 ,
     *   cheekThinning (number, optional): 瘦脸调整强度 ,
     *   adjustColor (number, optional): 肤色调整 ,
     *   supportedAspectRatios (string, optional): 支持的照片比例，用逗号分隔 ,
     *   sharpen (boolean, optional): 是否进行人脸锐化 ,
     *   particleType (integer, optional) :粒子类型 0 为默认无粒子系统
     */
    public   Long id;
    public String stickerName;
    public boolean needBeauty;
    public double strength;
    /**
     * The explicit 0.0 equals the double default, so every construction path starts at zero unless
     * a value is passed in.
     */
    public double eyeEnlarging = 0.0;
    public String filterName;
    public double forehead;
    public double cheekThinning;
    public double adjustColor;
    public String supportedAspectRatios;
    public boolean sharpen;
    public int particleType;
    public String introduction;
    public double whiten;
    public double nose;
    public boolean strokeOnly;
    public boolean grayScale;
    public double sharp;
    public String resUrl;
    public boolean cartoon;
    public double intensity;
    public double mouth;
    /**
     * The URL and MD5 are stored as separate strings; nothing here checks that they match each
     * other or that either one is set.
     */
    public String resMd5;
    public boolean showNotify;
    public boolean needBeautyShape;//是否显示美型
    public String version;
    public String uid;
    public String imageUrl;
    public boolean hasDownloaded;
    /**
     * The default 0 equals BaseEffect.STATUS_NEW when read against those constants; this class
     * itself gives the number no meaning.
     */
    public int status;
    public String name;
    public String downloadPath;
    public String installdir;
    /**
     * BaseEffect has its own promptType and showNotify; this class copies no values to or from
     * them.
     */
    public int promptType;
    public String sampleUrl;
    public String applyFilterId;

    //滤镜是否价付费标识
    public boolean isPaid;//是否付费

    /**
     * Boxed, so null can mean there is no download time. BaseEffect.compareTo ranks a null stamp
     * after a set one, and getDownloadTimeStamp turns null into 0.
     */
    public Long downloadTimeStamp;

    //音频资源相关字段
    public String audioUrl;
    public String audioMd5;
    //=========================getter&setter方法============

    public double getAdjustColor() {
        return adjustColor;
    }

    public String getApplyFilterId() {
        return applyFilterId;
    }

    public String getAudioMd5() {
        return audioMd5;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * Boolean getters use the get prefix here, so the accessor for isPaid is getIsPaid rather than
     * isPaid.
     */
    public boolean getCartoon() {
        return this.cartoon;
    }

    public double getCheekThinning() {
        return this.cheekThinning;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getDownloadTimeStamp() {
        // Maps null to 0 so it never throws on unboxing, but callers then cannot tell a missing
        // stamp from a stamp of 0; read the field directly when that difference matters.
        return downloadTimeStamp == null ? 0 : downloadTimeStamp;
    }

    public double getEyeEnlarging() {
        return this.eyeEnlarging;
    }

    /**
     * 滤镜相对路径（filter下文件夹名字）
     */
    public String getFilterName() {
        return this.filterName;
    }

    public double getForehead() {
        return this.forehead;
    }

    public boolean getGrayScale() {
        return this.grayScale;
    }

    public boolean getHasDownloaded() {
        return this.hasDownloaded;
    }

    public Long getId() {
        // Returns the boxed Long, which may be null; unboxing it straight into a long throws
        // NullPointerException.
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getInstalldir() {
        return installdir;
    }

    public double getIntensity() {
        return this.intensity;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public boolean getIsPaid() {
        return this.isPaid;
    }

    public double getMouth() {
        return this.mouth;
    }

    public String getName() {
        return this.name;
    }

    public boolean getNeedBeauty() {
        return this.needBeauty;
    }

    public boolean getNeedBeautyShape() {
        return this.needBeautyShape;
    }

    public double getNose() {
        return this.nose;
    }

    public int getParticleType() {
        return this.particleType;
    }

    public int getPromptType() {
        return promptType;
    }

    public String getResMd5() {
        return this.resMd5;
    }

    public String getResUrl() {
        return this.resUrl;
    }

    public String getSampleUrl() {
        return this.sampleUrl;
    }

    public double getSharp() {
        return this.sharp;
    }

    public boolean getSharpen() {
        return this.sharpen;
    }

    public boolean getShowNotify() {
        return showNotify;
    }

    public int getStatus() {
        return status;
    }

    public String getStickerName() {
        return this.stickerName;
    }

    public double getStrength() {
        return this.strength;
    }

    public boolean getStrokeOnly() {
        return this.strokeOnly;
    }

    public String getSupportedAspectRatios() {
        // Returns the raw string; splitting it on commas is left to the caller.
        return this.supportedAspectRatios;
    }

    public String getUid() {
        return this.uid;
    }

    public String getVersion() {
        return this.version;
    }

    public double getWhiten() {
        return this.whiten;
    }

    /**
     * This setter and the ones below store the argument unchanged, with no clamping, so negative,
     * NaN or out-of-range strengths pass straight through to whatever reads them.
     */
    public void setAdjustColor(double adjustColor) {
        this.adjustColor = adjustColor;
    }

    public void setApplyFilterId(String applyFilterId) {
        this.applyFilterId = applyFilterId;
    }

    public void setAudioMd5(String audioMd5) {
        this.audioMd5 = audioMd5;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCartoon(boolean cartoon) {
        this.cartoon = cartoon;
    }

    public void setCheekThinning(double cheekThinning) {
        this.cheekThinning = cheekThinning;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadTimeStamp(long downloadTimeStamp) {
        // Takes a primitive, so it can never clear the stamp; the Long overload further down
        // accepts null. A long argument resolves to this overload, and a Long or null argument
        // resolves to the other.
        this.downloadTimeStamp = downloadTimeStamp;
    }

    public void setEyeEnlarging(double eyeEnlarging) {
        this.eyeEnlarging = eyeEnlarging;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setForehead(double forehead) {
        this.forehead = forehead;
    }

    public void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        // Stored apart from downloadTimeStamp and downloadPath; setting this flag does not update
        // either of them.
        this.hasDownloaded = hasDownloaded;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInstalldir(String installdir) {
        this.installdir = installdir;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setMouth(double mouth) {
        this.mouth = mouth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBeauty(boolean needBeauty) {
        this.needBeauty = needBeauty;
    }

    public void setNeedBeautyShape(boolean needBeautyShape) {
        this.needBeautyShape = needBeautyShape;
    }

    public void setNose(double nose) {
        this.nose = nose;
    }

    public void setParticleType(int particleType) {
        this.particleType = particleType;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    public void setResMd5(String resMd5) {
        this.resMd5 = resMd5;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setSharp(double sharp) {
        this.sharp = sharp;
    }

    public void setSharpen(boolean sharpen) {
        this.sharpen = sharpen;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public void setStatus(int status) {
        // Accepts any int; nothing checks it against BaseEffect's status constants.
        this.status = status;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        this.strokeOnly = strokeOnly;
    }

    public void setSupportedAspectRatios(String supportedAspectRatios) {
        this.supportedAspectRatios = supportedAspectRatios;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhiten(double whiten) {
        this.whiten = whiten;
    }

    public void setDownloadTimeStamp(Long downloadTimeStamp) {
        // Accepts null, which is the only setter route back to the no-download state that
        // getDownloadTimeStamp reports as 0.
        this.downloadTimeStamp = downloadTimeStamp;
    }

    /**
     * Leaves every reference field null, including id and downloadTimeStamp, every number at 0 and
     * every boolean false, so getId can return null and getDownloadTimeStamp returns 0.
     */
    public SceneDetail() {
    }


    /**
     * Arguments are positional, and many share a type, such as the double run strength,
     * eyeEnlarging. Swapping two same-typed arguments still compiles but puts the values in the
     * wrong fields. The parameter order matches the field declarations.
     */
    public SceneDetail(Long id, String stickerName, boolean needBeauty,
                       double strength, double eyeEnlarging, String filterName,
                       double forehead, double cheekThinning, double adjustColor,
                       String supportedAspectRatios, boolean sharpen, int particleType,
                       String introduction, double whiten, double nose,
                       boolean strokeOnly, boolean grayScale, double sharp,
                       String resUrl, boolean cartoon, double intensity, double mouth,
                       String resMd5, boolean showNotify, boolean needBeautyShape,
                       String version, String uid, String imageUrl, boolean hasDownloaded,
                       int status, String name, String downloadPath, String installdir,
                       int promptType, String sampleUrl, String applyFilterId,
                       boolean isPaid, Long downloadTimeStamp, String audioUrl,
                       String audioMd5) {
        // Each parameter is stored as given, with no range or null checks.
        this.id = id;
        this.stickerName = stickerName;
        this.needBeauty = needBeauty;
        this.strength = strength;
        this.eyeEnlarging = eyeEnlarging;
        this.filterName = filterName;
        this.forehead = forehead;
        this.cheekThinning = cheekThinning;
        this.adjustColor = adjustColor;
        this.supportedAspectRatios = supportedAspectRatios;
        this.sharpen = sharpen;
        this.particleType = particleType;
        this.introduction = introduction;
        this.whiten = whiten;
        this.nose = nose;
        this.strokeOnly = strokeOnly;
        this.grayScale = grayScale;
        this.sharp = sharp;
        this.resUrl = resUrl;
        this.cartoon = cartoon;
        this.intensity = intensity;
        this.mouth = mouth;
        this.resMd5 = resMd5;
        this.showNotify = showNotify;
        this.needBeautyShape = needBeautyShape;
        this.version = version;
        this.uid = uid;
        this.imageUrl = imageUrl;
        this.hasDownloaded = hasDownloaded;
        this.status = status;
        this.name = name;
        this.downloadPath = downloadPath;
        this.installdir = installdir;
        this.promptType = promptType;
        this.sampleUrl = sampleUrl;
        this.applyFilterId = applyFilterId;
        this.isPaid = isPaid;
        // A primitive long passed here is autoboxed, and null keeps the no-download state.
        this.downloadTimeStamp = downloadTimeStamp;
        this.audioUrl = audioUrl;
        this.audioMd5 = audioMd5;
    }
}
