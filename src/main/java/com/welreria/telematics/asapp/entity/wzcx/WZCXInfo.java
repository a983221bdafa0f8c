/*
 * Holds one record of the WZCX list in WZCXResult: area, rule code, content, date string, deal,
 * deducted score, penalty and status. Every field is kept as a String exactly as it was given, so
 * none of them is parsed or range-checked here.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

public class WZCXInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String area;
    public String breakrulesCode;
    public String content;
    public String datestr;
    public String deal;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle a null or non-numeric
     * value itself.
     */
    public String deductScore;
    /**
     * Also kept as text, like the score above, with no format imposed by this class.
     */
    public String penalty;
    public String status;

    public String getArea() {
        return area;
    }

    public String getBreakrulesCode() {
        return breakrulesCode;
    }

    public String getContent() {
        return content;
    }

    public String getDatestr() {
        return datestr;
    }

    public String getDeal() {
        return deal;
    }

    public String getDeductScore() {
        return deductScore;
    }

    public String getPenalty() {
        return penalty;
    }

    public String getStatus() {
        return status;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBreakrulesCode(String breakrulesCode) {
        this.breakrulesCode = breakrulesCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public void setDeductScore(String deductScore) {
        this.deductScore = deductScore;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
