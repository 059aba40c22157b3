/*
 * Gson model for a JSON object keyed by ten adjacent numeric ranges, from 00-20 up to 181-200.
 * Those keys contain hyphens and start with digits, so they cannot be Java field names. Each
 * @SerializedName therefore maps one key to an underscore field with a getter and setter pair.
 * Values stay strings and are not parsed, and @Expose keeps every field when Gson is set to
 * exclude fields without it.
 */
package com.cyvivo.vts.model.speedvsdistance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Distance {

    /**
     * For example, {"00-20":"12","21-40":"3"} makes get0020() return "12" and get2140() return
     * "3", leaves the other eight null, and any key outside these ten is ignored.
     */
    @SerializedName("00-20")
    @Expose
    private String _0020;
    @SerializedName("21-40")
    @Expose
    private String _2140;
    @SerializedName("41-60")
    @Expose
    private String _4160;
    @SerializedName("61-80")
    @Expose
    private String _6180;
    @SerializedName("81-100")
    @Expose
    private String _81100;
    @SerializedName("101-120")
    @Expose
    private String _101120;
    @SerializedName("121-140")
    @Expose
    private String _121140;
    @SerializedName("141-160")
    @Expose
    private String _141160;
    @SerializedName("161-180")
    @Expose
    private String _161180;
    @SerializedName("181-200")
    @Expose
    private String _181200;

    public String get0020() {
        return _0020;
    }

    public void set0020(String _0020) {
        this._0020 = _0020;
    }

    public String get2140() {
        return _2140;
    }

    public void set2140(String _2140) {
        this._2140 = _2140;
    }

    public String get4160() {
        return _4160;
    }

    public void set4160(String _4160) {
        this._4160 = _4160;
    }

    public String get6180() {
        return _6180;
    }

    public void set6180(String _6180) {
        this._6180 = _6180;
    }

    public String get81100() {
        return _81100;
    }

    public void set81100(String _81100) {
        this._81100 = _81100;
    }

    public String get101120() {
        return _101120;
    }

    public void set101120(String _101120) {
        this._101120 = _101120;
    }

    public String get121140() {
        return _121140;
    }

    public void set121140(String _121140) {
        this._121140 = _121140;
    }

    public String get141160() {
        return _141160;
    }

    public void set141160(String _141160) {
        this._141160 = _141160;
    }

    public String get161180() {
        return _161180;
    }

    public void set161180(String _161180) {
        this._161180 = _161180;
    }

    public String get181200() {
        return _181200;
    }

    public void set181200(String _181200) {
        this._181200 = _181200;
    }
}
