<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="spectra.ee.modules.chat.chatserver.service.Member" %><%--
  A chat the customer cancelled (CustomerServlet beforeSurveyCancel, afterSurveyCancel, wait_cancel); the session
  attribute member names it.
--%><%!
	/** value escaped for an HTML attribute or text, null as "" */
	static String esc(String value) {
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
%><%
	Member member = (Member) session.getAttribute("member");
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Chat cancelled</title>
</head>
<body>
<h3>The chat was cancelled.</h3>
<% if (member != null) { %><p>Chat <span id="chatId"><%= esc(member.getChatId()) %></span></p><% } %>
<button onclick="self.close();">Close</button>
</body>
</html>
