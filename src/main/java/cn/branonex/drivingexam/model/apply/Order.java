/*
 * Holds an enrolment order, passed between screens as a Serializable and read only through
 * getters. Every field is a primitive or a String, so serialization needs nothing more.
 */
package cn.branonex.drivingexam.model.apply;

import java.io.Serializable;

/**
 * An enrolment order (Gson). Status -1 closed, 0 unpaid, 1 paid (enrolled once enrollTime is
 * set), 2 refunding, 3 refunded. Times are in seconds, 0 when the event has not happened.
 */
public class Order implements Serializable {

    private String id;
    /**
     * The int code drives decisions; statusStr is the server's text to show for it.
     */
    private int status;
    private String statusStr;
    private int mode;
    private String service_tel;
    /**
     * Separate flags for the normal refund and the bank refund. bankRefundUrl and refundNotice
     * accompany them.
     */
    private boolean canRefund;
    private boolean canBankRefund;
    private String bankRefundUrl;
    private String refundNotice;
    private String schoolName;
    private String schoolTel;
    private String certTypeDetail;
    private String className;
    private String busPathUrl;
    private String contact_name;
    /**
     * Money amounts as doubles: the full fee, the first payment and the balance still owed.
     */
    private double totalFee;
    private double firstPayFee;
    /**
     * Int flags rather than booleans, read as the server sends them.
     */
    private int payAll;
    private int hasPaid;
    private double needBalance;
    /**
     * With status 1, a value of 0 means paid but not yet enrolled.
     */
    private long enrollTime;
    private String enrollCode;
    private String enroll_info;
    private String enroll_info_highlight;
    private String commentId;
    private String studyCarInfo;
    private String checkInfo;
    private String name;
    /**
     * A display form of the ID number, shown as given rather than built here.
     */
    private String idNumberDisplay;
    private String tel;
    /**
     * Seconds. For example, payTime 1000 is 1 000 000 ms for a Date. A value of 0 means that step
     * has not happened.
     */
    private long ctime;
    private long payTime;
    private long cancelTime;
    private long refundTime;
    private long refundSuccessTime;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getMode() {
        return mode;
    }

    public String getService_tel() {
        return service_tel;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public boolean isCanBankRefund() {
        return canBankRefund;
    }

    public String getBankRefundUrl() {
        return bankRefundUrl;
    }

    public String getRefundNotice() {
        return refundNotice;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolTel() {
        return schoolTel;
    }

    public String getCertTypeDetail() {
        return certTypeDetail;
    }

    public String getClassName() {
        return className;
    }

    public String getBusPathUrl() {
        return busPathUrl;
    }

    public String getContact_name() {
        return contact_name;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public double getFirstPayFee() {
        return firstPayFee;
    }

    public int getPayAll() {
        return payAll;
    }

    public int getHasPaid() {
        return hasPaid;
    }

    public double getNeedBalance() {
        return needBalance;
    }

    public long getEnrollTime() {
        return enrollTime;
    }

    public String getEnrollCode() {
        return enrollCode;
    }

    public String getEnroll_info() {
        return enroll_info;
    }

    public String getEnroll_info_highlight() {
        return enroll_info_highlight;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getStudyCarInfo() {
        return studyCarInfo;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public String getName() {
        return name;
    }

    public String getIdNumberDisplay() {
        return idNumberDisplay;
    }

    public String getTel() {
        return tel;
    }

    public long getCtime() {
        return ctime;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public long getRefundSuccessTime() {
        return refundSuccessTime;
    }
}
