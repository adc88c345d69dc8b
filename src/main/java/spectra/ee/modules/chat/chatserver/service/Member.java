/*
 * Serializable holder of one chat participant's identifiers and display data, with plain getters
 * and setters and no logic beyond null handling in two setters.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.io.Serializable;

public class Member implements Serializable {
    private static final long serialVersionUID = -764112356769600377L;
    /**
     * All fields start as empty strings, so a fresh Member returns no nulls.
     */
    private String domainId = "";
    private String nodeId = "";
    private String chatId = "";

    private String monitoringId = "";
    private String boundType = "";
    private String surveyType = ""; // 설문조사 타입

    private String userId = "";
    private String name = "";

    /**
     * Ignores null and keeps the previous value, so getUserId never returns null; setName works
     * the same way, while every other setter stores null as given.
     */
    public void setUserId(String userId) {
        if (userId == null)
            return;

        this.userId = userId;
    }

    public void setName(String name) {
        if (name == null)
            return;

        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getBoundType() {
        return boundType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getSurveyType() {
        return surveyType;
    }

    public void setBoundType(String boundType) {
        this.boundType = boundType;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }

    public String getMonitoringId() {
        return monitoringId;
    }

    public void setMonitoringId(String monitoringId) {
        this.monitoringId = monitoringId;
    }
}
