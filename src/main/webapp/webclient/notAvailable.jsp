<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%--
  No chat now: CustomerServlet (unknown or missing session, or a failed survey page or offline request) and
  CheckServlet (no agent: messageId; a chat already open: strErrorResult=CHATTING) send the customer here.
--%><%!
	/** value escaped for an HTML attribute or text, null as "" */
	static String esc(String value) {
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
%><%
	String strError = request.getParameter("strErrorResult");
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Chat not available</title>
</head>
<body>
<% if ("CHATTING".equals(strError)) { %>
<h3>You already have a chat open.</h3>
<% } else { %>
<h3>Sorry, chat is not available now. Please try again later.</h3>
<% } %>
<% if (request.getParameter("messageId") != null) { %><p>(<%= esc(request.getParameter("messageId")) %>)</p><% } %>
<button onclick="self.close();">Close</button>
</body>
</html>
