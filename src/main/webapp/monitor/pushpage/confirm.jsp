<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Web push</title>
<!-- Read by CheckServlet (webpushConfirm), which fills the <%...%> values: the buttons call method=webpush
     with showFlag Y (open the page), N (not now) or NA (never again). -->
</head>
<body>
<img src="<%URL_MONITOR_IMGAGE%>1x1.GIF" width="1" height="1" alt="">
<p><%SYSTEM_TEMPLATE_MESSAGE%></p>
<p>
<button onclick="location.href='<%URL_FLAG%>Y'">OK</button>
<button onclick="location.href='<%URL_FLAG%>N'">Not now</button>
<button onclick="location.href='<%URL_FLAG%>NA'">Never</button>
</p>
</body>
</html>
