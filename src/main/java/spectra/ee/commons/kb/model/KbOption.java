/*
 * Holds, for one document id and service type, thirty option values as separate string fields
 * option01 to option30, each with its own getter and setter. Because the options are named fields
 * rather than an array, code that works by option number has to pick the matching accessor, and
 * adding a thirty-first option means adding a field and its two accessors. Every accessor only
 * stores or returns the reference, so any option never set stays null.
 */
package spectra.ee.commons.kb.model;

/**
 * Row of t_kb_option: the option values 01..30 of one knowledge document.
 */
public class KbOption {

	/**
	 * Together with serviceType, identifies whose options these are; nothing here checks that
	 * either is set.
	 */
	private String kbId;
	private String serviceType;
	/**
	 * Numbering is two digits with a leading zero: option 1 is option01 and option 10 is option10,
	 * so any name built from a number must pad it the same way.
	 */
	private String option01;
	private String option02;
	private String option03;
	private String option04;
	private String option05;
	private String option06;
	private String option07;
	private String option08;
	private String option09;
	private String option10;
	private String option11;
	private String option12;
	private String option13;
	private String option14;
	private String option15;
	private String option16;
	private String option17;
	private String option18;
	private String option19;
	private String option20;
	private String option21;
	private String option22;
	private String option23;
	private String option24;
	private String option25;
	private String option26;
	private String option27;
	private String option28;
	private String option29;
	/**
	 * Last of the thirty; no accessor reads an option by number, so there is no range check and no
	 * option31.
	 */
	private String option30;

	public String getKbId() {
		return kbId;
	}

	public void setKbId(String kbId) {
		this.kbId = kbId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Returns the stored string unchanged, or null if it was never set; the other twenty-nine
	 * option getters work the same way.
	 */
	public String getOption01() {
		return option01;
	}

	/**
	 * Stores the reference without trimming or validation; an empty string is kept as given and
	 * stays distinct from null.
	 */
	public void setOption01(String option01) {
		this.option01 = option01;
	}

	public String getOption02() {
		return option02;
	}

	public void setOption02(String option02) {
		this.option02 = option02;
	}

	public String getOption03() {
		return option03;
	}

	public void setOption03(String option03) {
		this.option03 = option03;
	}

	public String getOption04() {
		return option04;
	}

	public void setOption04(String option04) {
		this.option04 = option04;
	}

	public String getOption05() {
		return option05;
	}

	public void setOption05(String option05) {
		this.option05 = option05;
	}

	public String getOption06() {
		return option06;
	}

	public void setOption06(String option06) {
		this.option06 = option06;
	}

	public String getOption07() {
		return option07;
	}

	public void setOption07(String option07) {
		this.option07 = option07;
	}

	public String getOption08() {
		return option08;
	}

	public void setOption08(String option08) {
		this.option08 = option08;
	}

	public String getOption09() {
		return option09;
	}

	public void setOption09(String option09) {
		this.option09 = option09;
	}

	public String getOption10() {
		return option10;
	}

	public void setOption10(String option10) {
		this.option10 = option10;
	}

	public String getOption11() {
		return option11;
	}

	public void setOption11(String option11) {
		this.option11 = option11;
	}

	public String getOption12() {
		return option12;
	}

	public void setOption12(String option12) {
		this.option12 = option12;
	}

	public String getOption13() {
		return option13;
	}

	public void setOption13(String option13) {
		this.option13 = option13;
	}

	public String getOption14() {
		return option14;
	}

	public void setOption14(String option14) {
		this.option14 = option14;
	}

	public String getOption15() {
		return option15;
	}

	public void setOption15(String option15) {
		this.option15 = option15;
	}

	public String getOption16() {
		return option16;
	}

	public void setOption16(String option16) {
		this.option16 = option16;
	}

	public String getOption17() {
		return option17;
	}

	public void setOption17(String option17) {
		this.option17 = option17;
	}

	public String getOption18() {
		return option18;
	}

	public void setOption18(String option18) {
		this.option18 = option18;
	}

	public String getOption19() {
		return option19;
	}

	public void setOption19(String option19) {
		this.option19 = option19;
	}

	public String getOption20() {
		return option20;
	}

	public void setOption20(String option20) {
		this.option20 = option20;
	}

	public String getOption21() {
		return option21;
	}

	public void setOption21(String option21) {
		this.option21 = option21;
	}

	public String getOption22() {
		return option22;
	}

	public void setOption22(String option22) {
		this.option22 = option22;
	}

	public String getOption23() {
		return option23;
	}

	public void setOption23(String option23) {
		this.option23 = option23;
	}

	public String getOption24() {
		return option24;
	}

	public void setOption24(String option24) {
		this.option24 = option24;
	}

	public String getOption25() {
		return option25;
	}

	public void setOption25(String option25) {
		this.option25 = option25;
	}

	public String getOption26() {
		return option26;
	}

	public void setOption26(String option26) {
		this.option26 = option26;
	}

	public String getOption27() {
		return option27;
	}

	public void setOption27(String option27) {
		this.option27 = option27;
	}

	public String getOption28() {
		return option28;
	}

	public void setOption28(String option28) {
		this.option28 = option28;
	}

	public String getOption29() {
		return option29;
	}

	public void setOption29(String option29) {
		this.option29 = option29;
	}

	/**
	 * Like every other option getter, it is reached only by name, never by an index.
	 */
	public String getOption30() {
		return option30;
	}

	public void setOption30(String option30) {
		this.option30 = option30;
	}
}
