/*
 * Holds one profile's attributes as plain String fields, nearly all with a getter and a setter,
 * with no validation or conversion. Each field starts null and stays null until assigned, and
 * values, including empty strings, are stored and returned exactly as given. The fields have
 * package access, so other classes in this package can read or write them directly, bypassing the
 * accessors.
 */
package com.gallenor.vapps.matchmaker.Model;

/**
 * There is no declared constructor, so the default one leaves every field null, and callers fill
 * the object through the setters.
 */
public class GetProfileData {

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    /**
     * Fields are interleaved with the accessors. Declaration order has no effect in Java, so a
     * field can sit far from its accessors; for example, city is declared well below getCity.
     */
    String sno;
    String bno;

    public String getBno() {
        return bno;
    }

    public void setBno(String bno) {
        this.bno = bno;
    }

    String name;
    String lname;
    String fstsus;

    public String getW_as() {
        return w_as;
    }

    public void setW_as(String w_as) {
        this.w_as = w_as;
    }

    public String getWorking_with() {
        return Working_with;
    }

    /**
     * The parameter working_with differs from the field Working_with only in case, so the plain
     * assignment targets the field without needing this.
     */
    public void setWorking_with(String working_with) {
        Working_with = working_with;
    }

    /**
     * Working_with starts with a capital letter, unlike the other fields; its accessors are
     * getWorking_with and setWorking_with.
     */
    String Working_with;
    String w_as;
    String org_name;
    String annual_income;
    String about;
    String disability;

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    String religion;
    String caste;
    String mtong;

    public String getMaglink() {
        return maglink;
    }

    public void setMaglink(String maglink) {
        this.maglink = maglink;
    }

    String maglink;
    String gender;
    String edu_field;
    /**
     * country has no getter or setter in this class, so only code in the same package can read or
     * set it, through package access.
     */
    String country;
    String state;

    public String getAnnual_income() {
        return annual_income;
    }

    public void setAnnual_income(String annual_income) {
        this.annual_income = annual_income;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getCaste() {
        return caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public String getMtong() {
        return mtong;
    }

    public void setMtong(String mtong) {
        this.mtong = mtong;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEdu_field() {
        return edu_field;
    }

    public void setEdu_field(String edu_field) {
        this.edu_field = edu_field;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBodytype() {
        return bodytype;
    }

    public void setBodytype(String bodytype) {
        this.bodytype = bodytype;
    }

    public String getSmoke() {
        return smoke;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public String getSkintone() {
        return skintone;
    }

    public void setSkintone(String skintone) {
        this.skintone = skintone;
    }

    public String getDiet() {
        return diet;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    /**
     * marstats and mstatus are two separate fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    public String getMarstats() {
        return marstats;
    }

    public void setMarstats(String marstats) {
        this.marstats = marstats;
    }

    public String getDrink() {
        return drink;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    String city;
    String age;
    String height;
    String bodytype;
    String smoke;
    String skintone;
    String diet;
    String marstats;
    String drink;

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getEdu_level() {
        return edu_level;
    }

    public void setEdu_level(String edu_level) {
        this.edu_level = edu_level;
    }

    String edu_level;
    String profilepic;

    public String getFstsus() {
        return fstsus;
    }

    public void setFstsus(String fstsus) {
        this.fstsus = fstsus;
    }

    public String getName() {
        return name;
    }

    /**
     * mstatus is declared between getName and setName, but it belongs with getMstatus and
     * setMstatus further down.
     */
    String mstatus;
    public void setName(String name) {
        this.name = name;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getMstatus() {
        return mstatus;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    /**
     * mobileno and fbuid are kept as Strings, so leading zeros and long digit runs are held
     * exactly as given, with no numeric parsing.
     */
    String mobileno;
    String fbuid;


    public String getFbuid() {
        return fbuid;
    }

    public void setFbuid(String fbuid) {
        this.fbuid = fbuid;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }
}
