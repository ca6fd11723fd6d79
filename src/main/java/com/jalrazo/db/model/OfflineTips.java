/*
 * Row object for OfflineTipsDao with a date string and a response string. id stays null until
 * insert, after which OfflineTipsDao sets it to the row id; nothing here checks the date format.
 */
package com.jalrazo.db.model;

/**
 * Entity mapped to table "OFFLINE_TIPS".
 */
public class OfflineTips {

    private Long id;
    private String date;
    private String response;

    public OfflineTips() {
    }

    public OfflineTips(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the column order used by OfflineTipsDao.readEntity.
     */
    public OfflineTips(Long id, String date, String response) {
        this.id = id;
        this.date = date;
        this.response = response;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
