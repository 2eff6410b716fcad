/*
 * Carries the device, network, locale and hardware facts that a QaoRequest holds in its field 2,
 * as protobuf fields 1 to 33. Each setter maps one value to one field number. PbMessage keeps the
 * fields sorted by that number and writes them in that order, whatever order the setters were
 * called in.
 */
package com.evbenix.ads.cache;

/**
 * Task-queue part of a QaoRequest: device, network and locale facts.
 */
public final class RequestTaskInfo extends PbMessage {

    public void setCountry(String value) {
        setField(1, value);
    }

    public void setCarrier(String value) {
        setField(2, value);
    }

    public void setLocale(String value) {
        setField(3, value);
    }

    public void setNetworkType(String value) {
        setField(4, value);
    }

    public void setTimeZone(String value) {
        setField(5, value);
    }

    public void setDeviceUdid(String value) {
        setField(6, value);
    }

    public void setScreenSize(String value) {
        setField(7, value);
    }

    /**
     * This is the only bytes field here: it is written length-delimited as raw bytes, not as UTF-8
     * text like the string fields, and a null argument clears it.
     */
    public void setInUseDigest(PbBytes value) {
        setField(8, value);
    }

    public void setManufacturer(String value) {
        setField(9, value);
    }

    public void setBrand(String value) {
        setField(10, value);
    }

    public void setSystemVersion(String value) {
        setField(11, value);
    }

    /**
     * Int fields go out as int32 varints, so a negative value such as -1 takes ten bytes on the
     * wire.
     */
    public void setApiLevel(int value) {
        setField(12, value);
    }

    public void setAndroidId(String value) {
        setField(13, value);
    }

    public void setScreenWidth(int value) {
        setField(14, value);
    }

    public void setMacAddress(String value) {
        setField(15, value);
    }

    public void setImei(String value) {
        setField(16, value);
    }

    public void setImsi(String value) {
        setField(17, value);
    }

    public void setSerialNumber(String value) {
        setField(18, value);
    }

    public void setScreenHeight(int value) {
        setField(19, value);
    }

    public void setFingerprint(String value) {
        setField(20, value);
    }

    public void setHardware(String value) {
        setField(21, value);
    }

    public void setProduct(String value) {
        setField(22, value);
    }

    public void setBoard(String value) {
        setField(23, value);
    }

    /**
     * The long setters box a Long, which PbMessage writes with writeInt64 rather than writeInt32;
     * the boxed type, not the field number, picks the encoding.
     */
    public void setUptime(long value) {
        setField(24, value);
    }

    public void setCpuAbi(String value) {
        setField(25, value);
    }

    /**
     * The megabyte totals are int fields 26 and 27, separate from the long totals in fields 30 and
     * 31, and setting one does not fill the other.
     */
    public void setTotalMemoryMb(int value) {
        setField(26, value);
    }

    public void setTotalStorageMb(int value) {
        setField(27, value);
    }

    public void setDeviceModel(String value) {
        setField(28, value);
    }

    public void setInstallTime(long value) {
        setField(29, value);
    }

    public void setTotalStorage(long value) {
        setField(30, value);
    }

    public void setTotalMemory(long value) {
        setField(31, value);
    }

    public void setUserUdid(String value) {
        setField(32, value);
    }

    public void setPreload(boolean value) {
        setField(33, value);
    }
}
