/*
 * Builds the protobuf-style request message for an ad query and decodes the reply bytes as a
 * QaoResponse, through the two hooks it overrides from PolicyRequestBase. buildParams fills device
 * info from DeviceInfo, then task and cache info from the TaskQueue singleton, and finally the
 * keywords, content URL and page type held by this instance. Several device flags and ids are sent
 * as fixed false or empty values rather than read from the device.
 */
package com.evbenix.ads.cache;

import android.text.TextUtils;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.utils.DeviceInfo;
import com.evbenix.ads.internal.utils.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public final class PolicyRequest extends PolicyRequestBase {
    /**
     * Each keyword list holds at most one entry, added by the constructor only when its argument
     * is non-null.
     */
    private List<String> keywords = new ArrayList<String>();
    private List<String> excludedKeywords = new ArrayList<String>();
    /**
     * Starts empty so the request never carries a null content URL.
     */
    private String contentUrl = "";
    private int pageType;

    @Override
    protected final PbMessage parseResponse(final byte[] response) throws PbParseException {
        // Decodes the whole byte array; a malformed payload raises PbParseException to the caller.
        return new QaoResponse().mergeFrom(response, response.length);
    }

    @Override
    protected final PbMessage buildParams() {
        QaoRequest qaoRequest = new QaoRequest();

        // 设备信息。
        {
            RequestDeviceInfo dri = new RequestDeviceInfo();
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            dri.setVersionCode(String.valueOf(deviceInfo.getVersionCode()));
            // This flag and the rooted, emulator, debuggable and VPN flags below are fixed at
            // false and are not read from DeviceInfo.
            dri.setOrganicUser(false);
            dri.setVersionName(deviceInfo.getVersionName());
            dri.setPackageName(deviceInfo.getPackageName());
            dri.setOsVersion(deviceInfo.getOsVersion());
            dri.setModel(deviceInfo.getModel());
            dri.setSdkInt(deviceInfo.getSdkInt());
            dri.setLanguage(deviceInfo.getLanguage());
            dri.setRooted(false);
            dri.setEmulator(false);
            dri.setDebuggable(false);
            dri.setVpnConnected(false);
            dri.setDeviceId(deviceInfo.getDeviceId());
            // The device id is also sent as the user id.
            dri.setUserId(deviceInfo.getDeviceId());
            {
                final String channelId = MoreSDK.getChannelId();
                // A null or empty channel id is sent as an empty string.
                dri.setChannelId(TextUtils.isEmpty(channelId) ? "" : channelId);
            }
            dri.setAdUserId("");
            dri.setAdId("");
            dri.setExtraInfo("");
            qaoRequest.setDeviceInfo(dri);
        }

        // 任务队列信息。
        {
            TaskQueue cTaskInfo = TaskQueue.getInstance();
            // init() runs before any getter is read; the cache block below calls it again on the
            // same instance.
            cTaskInfo.init(); // 提前初始化。
            RequestTaskInfo cti = new RequestTaskInfo();

            cti.setCountry(cTaskInfo.getCountry());
            cti.setCarrier(cTaskInfo.getCarrier());
            cti.setLocale(cTaskInfo.getLocale());
            cti.setNetworkType(cTaskInfo.getNetworkType());
            cti.setTimeZone(cTaskInfo.getTimeZone());
            cti.setDeviceUdid(cTaskInfo.getUdid());
            cti.setScreenSize(cTaskInfo.getScreenSize());

            // An empty byte digest is sent.
            cti.setInUseDigest(PbBytes.of(new byte[0]));
            cti.setManufacturer(cTaskInfo.getManufacturer());
            cti.setBrand(cTaskInfo.getBrand());
            cti.setLocale(cTaskInfo.getLocale());
            cti.setSystemVersion(cTaskInfo.getSystemVersion());
            cti.setApiLevel(cTaskInfo.getApiLevel());
            cti.setAndroidId(cTaskInfo.getAndroidId());
            cti.setScreenWidth(cTaskInfo.getScreenWidth());
            cti.setMacAddress(cTaskInfo.getMacAddress());
            cti.setImei(cTaskInfo.getImei());
            cti.setImsi(cTaskInfo.getImsi());
            cti.setSerialNumber(cTaskInfo.getSerialNumber());
            cti.setScreenHeight(cTaskInfo.getScreenHeight());
            cti.setFingerprint(cTaskInfo.getFingerprint());
            cti.setHardware(cTaskInfo.getHardware());
            cti.setProduct(cTaskInfo.getProduct());
            cti.setBoard(cTaskInfo.getBoard());
            cti.setUptime(cTaskInfo.getUptime());
            cti.setCpuAbi(cTaskInfo.getCpuAbi());
            // The same totals are sent twice: cast to int for these fields, and as returned by
            // TaskQueue in the fields further down.
            cti.setTotalMemoryMb((int) cTaskInfo.getTotalMemory());
            cti.setTotalStorageMb((int) cTaskInfo.getTotalStorage());
            cti.setDeviceModel(cTaskInfo.getDeviceModel());
            cti.setInstallTime(cTaskInfo.getInstallTime());
            cti.setTotalStorage(cTaskInfo.getTotalStorage());
            cti.setTotalMemory(cTaskInfo.getTotalMemory());
            cti.setUserUdid(cTaskInfo.getUdid());
            cti.setPreload(false);
            qaoRequest.setTaskInfo(cti);
        }

        // 缓存信息。
        {
            // Cache info repeats a subset of the task fields, taken from the same singleton.
            TaskQueue cTaskInfo = TaskQueue.getInstance();
            cTaskInfo.init(); // 提前初始化。
            RequestCacheInfo cci = new RequestCacheInfo();
            cci.setCarrier(cTaskInfo.getCarrier());
            cci.setCountry(cTaskInfo.getCountry());
            cci.setBrand(cTaskInfo.getBrand());
            cci.setLocale(cTaskInfo.getLocale());
            cci.setDeviceModel(cTaskInfo.getDeviceModel());
            cci.setScreenSize(cTaskInfo.getScreenSize());
            qaoRequest.setCacheInfo(cci);
        }

        // 广告请求信息。
        qaoRequest.setContentUrl(this.contentUrl);
        for (String k : this.keywords) {
            qaoRequest.addKeyword(k);
        }
        for (String k : this.excludedKeywords) {
            qaoRequest.addExcludedKeyword(k);
        }
        qaoRequest.setPageType(this.pageType);

        return qaoRequest;
    }

    /**
     * A null keyword, excluded keyword or content URL is ignored, leaving empty lists and an empty
     * URL; url and both listeners go to PolicyRequestBase.
     */
    public PolicyRequest(String keyword, String excludedKeyword, String contentUrl, int pageType, String url,
                         RequestCallbacks.ResponseListener<QaoResponse> listener,
                         RequestCallbacks.ErrorListener errorListener) {
        super(url, listener, errorListener);
        if (keyword != null) {
            this.keywords.add(keyword);
        }
        if (excludedKeyword != null) {
            this.excludedKeywords.add(excludedKeyword);
        }
        if (contentUrl != null) {
            this.contentUrl = contentUrl;
        }
        this.pageType = pageType;
    }
}
