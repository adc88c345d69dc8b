<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List,spectra.ee.commons.apps.code.model.Code,spectra.ee.commons.apps.survey.model.form.SurveyForm,spectra.ee.commons.apps.survey.model.form.SurveyItemForm,spectra.ee.modules.chat.chatserver.service.Member" %><%--
  Survey before (CUSBE) or after (CUSAF) a chat. CustomerServlet (openchat, survey) hands it the request attribute
  surveyForm (items with their code lists) and keeps the session attribute member. The form posts surveyId and one
  field per item, named by its item id (coded answers: the code's report code; CHECK: several values), to
  CustomerServlet cmd=chat (before the chat) or cmd=end (after it); cancel goes to beforeSurveyCancel/afterSurveyCancel.
--%><%!
	/** value escaped for an HTML attribute or text, null as "" */
	static String esc(String value) {
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
%><%
	SurveyForm surveyForm = (SurveyForm) request.getAttribute("surveyForm");
	Member member = (Member) session.getAttribute("member");
	boolean bBefore = member == null || "CUSBE".equals(member.getSurveyType());
	String strAction = request.getContextPath() + "/CustomerServlet";
	List items = surveyForm == null ? null : surveyForm.getSurveyItemList();
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= esc(surveyForm == null ? "Survey" : surveyForm.getTitle()) %></title>
</head>
<body>
<h3><%= esc(surveyForm == null ? "Survey" : surveyForm.getTitle()) %></h3>
<form name="surveyForm" method="post" action="<%= esc(strAction) %>" accept-charset="UTF-8">
<input type="hidden" name="cmd" value="<%= bBefore ? "chat" : "end" %>">
<input type="hidden" name="surveyId" value="<%= esc(surveyForm == null ? "" : surveyForm.getSurveyId()) %>">
<% if (member != null) { %><input type="hidden" name="chatId" value="<%= esc(member.getChatId()) %>"><% } %>
<table>
<% for (int i = 0; items != null && i < items.size(); i++) {
	SurveyItemForm item = (SurveyItemForm) items.get(i);
	String strName = item.getSurveyItemId();
	String strType = item.getAnswerType();
	List codes = item.getCodeList(); %>
<tr><td><%= esc(item.getTitle()) %></td><td>
<% if (codes != null && !codes.isEmpty()) {
	if ("SELCT".equals(strType)) { %>
<select name="<%= esc(strName) %>"><option value=""></option>
<%		for (int j = 0; j < codes.size(); j++) { Code code = (Code) codes.get(j); %>
<option value="<%= esc(code.getReportCode()) %>"><%= esc(code.getCodeName()) %></option>
<%		} %>
</select>
<%	} else {
		for (int j = 0; j < codes.size(); j++) { Code code = (Code) codes.get(j); %>
<label><input type="<%= "CHECK".equals(strType) ? "checkbox" : "radio" %>" name="<%= esc(strName) %>" value="<%= esc(code.getReportCode()) %>"> <%= esc(code.getCodeName()) %></label>
<%		}
	}
} else if ("TEXTA".equals(strType)) { %>
<textarea name="<%= esc(strName) %>" rows="4" cols="40"></textarea>
<% } else { %>
<input type="text" name="<%= esc(strName) %>">
<% } %>
</td></tr>
<% } %>
</table>
<input type="submit" value="<%= bBefore ? "Start the chat" : "Send" %>">
<a href="<%= esc(strAction) %>?cmd=<%= bBefore ? "beforeSurveyCancel" : "afterSurveyCancel" %>">Cancel</a>
</form>
</body>
</html>
