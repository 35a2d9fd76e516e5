/*
 * Groups the three values of one top-up order; none are checked here, so the amount may be any
 * double, negative or fractional, and the type any string.
 */
package com.dk.qingdaobus.bean;

public class ReChargeOrder {
    //充值金额
    private double Amount;
    //充值方式(ALIPAY,WEIXINPAY,ANDROIDWXPAY)
    private String RechargeType;
    //查询成功后返回的支付交易流水号
    private String ZfNo;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

    public String getZfNo() {
        return ZfNo;
    }

    public void setZfNo(String zfNo) {
        ZfNo = zfNo;
    }
}
