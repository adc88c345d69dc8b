<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="spectra.ee.modules.chat.chatserver.service.Member" %><%--
  The last page of a chat: CustomerServlet (end, or survey/openchat without a survey to show) forwards here; the
  session attribute member names the chat.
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
<title>Chat ended</title>
</head>
<body>
<h3>Thank you<%= member != null && member.getName() != null && member.getName().length() > 0 ? ", " + esc(member.getName()) : "" %>. The chat has ended.</h3>
<% if (member != null) { %><p>Chat <span id="chatId"><%= esc(member.getChatId()) %></span></p><% } %>
<button onclick="self.close();">Close</button>
</body>
</html>
