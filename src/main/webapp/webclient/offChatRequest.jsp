<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%--
  Offline chat request form. CheckServlet (forwardSurvey, forwardOffchatRequest) posts here monitoringId, domainId,
  nodeId, nodeInfoList (id::name^^id::name^^...) and the visitor's customer fields; the form sends the request to
  CustomerServlet (cmd=offchatRequest), which stores it for an agent.
--%><%!
	/** value escaped for an HTML attribute or text, null as "" */
	static String esc(String value) {
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
%><%
	request.setCharacterEncoding("UTF-8");
	String strNodeId = request.getParameter("nodeId");
	String[] nodes = request.getParameter("nodeInfoList") == null ? new String[0] : request.getParameter("nodeInfoList").split("\\^\\^");
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Leave a message</title>
</head>
<body>
<h3>No agent can chat now. Leave a message and we will answer you.</h3>
<form name="offchatForm" method="post" action="../CustomerServlet" accept-charset="UTF-8" target="offchatResult"
	onsubmit="document.getElementById('offchatDone').style.display='block';">
<input type="hidden" name="cmd" value="offchatRequest">
<input type="hidden" name="monitoringId" value="<%= esc(request.getParameter("monitoringId")) %>">
<input type="hidden" name="domainId" value="<%= esc(request.getParameter("domainId")) %>">
<table>
<tr><td>Subject</td><td><select name="nodeId">
<% for (int i = 0; i < nodes.length; i++) {
	int iSep = nodes[i].indexOf("::");
	if (iSep < 0) continue;
	String strId = nodes[i].substring(0, iSep); %>
<option value="<%= esc(strId) %>"<%= strId.equals(strNodeId) ? " selected" : "" %>><%= esc(nodes[i].substring(iSep + 2)) %></option>
<% } %>
</select></td></tr>
<tr><td>ID</td><td><input type="text" name="customerId" value="<%= esc(request.getParameter("customerId")) %>"></td></tr>
<tr><td>Name</td><td><input type="text" name="customerName" value="<%= esc(request.getParameter("customerName")) %>"></td></tr>
<tr><td>E-mail</td><td><input type="text" name="customerEmail" value="<%= esc(request.getParameter("customerEmail")) %>"></td></tr>
<tr><td>Phone</td><td><input type="text" name="customerTel" value="<%= esc(request.getParameter("customerTel")) %>"></td></tr>
<tr><td>Customer no.</td><td><input type="text" name="customerNo" value="<%= esc(request.getParameter("customerNo")) %>"></td></tr>
<tr><td>Message</td><td><textarea name="message" rows="6" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="Send">
</form>
<div id="offchatDone" style="display:none">Thank you, your message was sent.</div>
<iframe name="offchatResult" style="display:none"></iframe>
</body>
</html>
