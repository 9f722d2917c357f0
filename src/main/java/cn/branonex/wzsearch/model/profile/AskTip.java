/*
 * Holds two string values, admires and adopts, with plain accessors; both are null until set.
 */
package cn.branonex.wzsearch.model.profile;

public class AskTip {

    private String admires;
    private String adopts;

    public String getAdopts() {
        return adopts;
    }

    public void setAdopts(String adopts) {
        this.adopts = adopts;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }
}
