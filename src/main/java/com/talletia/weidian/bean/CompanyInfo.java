/*
 * Serializable holder of twelve private fields, each with a matching getter and setter pair and no
 * other logic.
 */
package com.talletia.weidian.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and adding,
 * removing or retyping a field changes it.
 */
public class CompanyInfo implements Serializable{

    /**
     * The id is a long, while Appid and Enable are int, so ids beyond the int range still fit.
     */
    private long Id;
    private String Name;
    private String Email;
    private String Level;
    private String Img;
    private int Appid;
    private int Enable;
    private String Createtime;
    private String Createuser;
    /**
     * The update time, update user and remark are typed Object, so they keep whatever value is set
     * without conversion. Readers must cast the value or call toString on it.
     */
    private Object Updatetime;
    private Object Updateuser;
    private Object Reamrk;

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public int getAppid() {
        return Appid;
    }

    public void setAppid(int Appid) {
        this.Appid = Appid;
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int Enable) {
        this.Enable = Enable;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String Createtime) {
        this.Createtime = Createtime;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public void setCreateuser(String Createuser) {
        this.Createuser = Createuser;
    }

    public Object getUpdatetime() {
        return Updatetime;
    }

    public void setUpdatetime(Object Updatetime) {
        this.Updatetime = Updatetime;
    }

    public Object getUpdateuser() {
        return Updateuser;
    }

    public void setUpdateuser(Object Updateuser) {
        this.Updateuser = Updateuser;
    }

    public Object getReamrk() {
        return Reamrk;
    }

    public void setReamrk(Object Reamrk) {
        this.Reamrk = Reamrk;
    }
}
