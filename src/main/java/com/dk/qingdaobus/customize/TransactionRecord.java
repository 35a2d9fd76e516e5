/*
 * Holds one card transaction record, a recharge or a spend according to the field comments, as
 * fifteen string fields. It is filled from JSON by Gson or moved between Android components as a
 * Parcelable. analysisJson parses a JSON array into a list, and analysisJsonOne parses a single
 * object. Gson matches fields by name, so JSON keys must equal the capitalised field names such as
 * RecordNO. writeToParcel and the Parcel constructor handle the same fifteen strings in the same
 * order, which CREATOR relies on.
 */
package com.dk.qingdaobus.customize;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Since there is no no-argument constructor, Gson builds instances without running one, so any
 * field absent from the JSON stays null.
 */
public class TransactionRecord implements Parcelable {
    private String RecordNO;
    private String RecordDate;//记录时间
    private String RecordType;//类型（充值,消费,获取充值信息失败！,无效）
    /**
     * The amount stays a string; nothing here parses it as a number, so its format is whatever the
     * JSON sent.
     */
    private String Sum;
    private String TransType;//交易类型
    private String RechargeType;//充值类型(现金，团体卡)
    private String RecordStatus;//记录状态
    private String PosNoIn;
    private String PosNoOut;
    private String InStationName;
    private String OutStationName;
    private String InTime;
    private String OutTime;
    private String Vehicle;
    private String YearMonth;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from the getter
     * order (station names follow PosNoOut). Adding, removing or reordering a field means changing
     * both methods, or values land in the wrong fields.
     */
    protected TransactionRecord(Parcel in) {
        RecordNO = in.readString();
        RecordDate = in.readString();
        RecordType = in.readString();
        Sum = in.readString();
        TransType = in.readString();
        RechargeType = in.readString();
        RecordStatus = in.readString();
        PosNoIn = in.readString();
        PosNoOut = in.readString();
        InStationName = in.readString();
        OutStationName = in.readString();
        InTime = in.readString();
        OutTime = in.readString();
        Vehicle = in.readString();
        YearMonth = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a record from a Parcel and to allocate arrays when a list
     * of records is unparcelled.
     */
    public static final Creator<TransactionRecord> CREATOR = new Creator<TransactionRecord>() {
        @Override
        public TransactionRecord createFromParcel(Parcel in) {
            return new TransactionRecord(in);
        }

        @Override
        public TransactionRecord[] newArray(int size) {
            return new TransactionRecord[size];
        }
    };

    public String getRecordNO() {
        return RecordNO;
    }

    public void setRecordNO(String RecordNO) {
        this.RecordNO = RecordNO;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public void setRecordDate(String recordDate) {
        RecordDate = recordDate;
    }

    public String getRecordType() {
        return RecordType;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public String getSum() {
        return Sum;
    }

    public void setSum(String sum) {
        Sum = sum;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

    public String getRecordStatus() {
        return RecordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        RecordStatus = recordStatus;
    }

    public String getPosNoIn() {
        return PosNoIn;
    }

    public void setPosNoIn(String posNoIn) {
        PosNoIn = posNoIn;
    }

    public String getPosNoOut() {
        return PosNoOut;
    }

    public void setPosNoOut(String posNoOut) {
        PosNoOut = posNoOut;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getYearMonth() {
        return YearMonth;
    }

    public void setYearMonth(String yearMonth) {
        YearMonth = yearMonth;
    }

    public String getInStationName() {
        return InStationName;
    }

    public void setInStationName(String inStationName) {
        InStationName = inStationName;
    }

    public String getOutStationName() {
        return OutStationName;
    }

    public void setOutStationName(String outStationName) {
        OutStationName = outStationName;
    }

    /**
     * Gson returns null for null or empty input and throws on malformed JSON, which propagates
     * through the declared Exception. The if/else passes Gson's result through unchanged, so
     * callers must handle null.
     */
    public static ArrayList<TransactionRecord> analysisJson(String response) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TransactionRecord objects rather than generic maps.
        ArrayList<TransactionRecord> results = gson.fromJson(response, new TypeToken<ArrayList<TransactionRecord>>() {
        }.getType());
        if (results != null) {
            return results;
        } else {
            return null;
        }
    }

    /**
     * Same as analysisJson, but for a single JSON object; a JSON array here makes Gson throw
     * instead of returning a list.
     */
    public static TransactionRecord analysisJsonOne(String response) throws Exception {
        Gson gson = new Gson();
        TransactionRecord result = gson.fromJson(response, new TypeToken<TransactionRecord>() {
        }.getType());
        if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor; every field is a plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; null fields are written
        // as null and read back as null.
        dest.writeString(RecordNO);
        dest.writeString(RecordDate);
        dest.writeString(RecordType);
        dest.writeString(Sum);
        dest.writeString(TransType);
        dest.writeString(RechargeType);
        dest.writeString(RecordStatus);
        dest.writeString(PosNoIn);
        dest.writeString(PosNoOut);
        dest.writeString(InStationName);
        dest.writeString(OutStationName);
        dest.writeString(InTime);
        dest.writeString(OutTime);
        dest.writeString(Vehicle);
        dest.writeString(YearMonth);
    }
}
