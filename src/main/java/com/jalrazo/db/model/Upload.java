/*
 * Row object for UploadDao with a tip id and a response string. A null id before insert lets
 * SQLite choose the key, which UploadDao then writes into the object.
 */
package com.jalrazo.db.model;

/**
 * Entity mapped to table "UPLOAD".
 */
public class Upload {

    private Long id;
    private String tipId;
    private String response;

    public Upload() {
    }

    public Upload(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that UploadDao.readEntity passes in.
     */
    public Upload(Long id, String tipId, String response) {
        this.id = id;
        this.tipId = tipId;
        this.response = response;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
