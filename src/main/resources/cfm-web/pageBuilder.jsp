<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.cfm.servlet.filter.CSRFToken" %><%
	// The page the bootstrap servlet forwards here (already escaped), and the token the CSRF filter wants back on
	// login and logout, kept in the session.
	String iocPage = (String) request.getAttribute("iocPage");
	if (iocPage == null) {
		iocPage = "";
	}
	String token = (String) session.getAttribute("CSRFToken");
	if (token == null) {
		token = CSRFToken.generate(request.getUserPrincipal());
		session.setAttribute("CSRFToken", token);
	}
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= iocPage %></title>
</head>
<body data-ioc-page="<%= iocPage %>" data-csrf-token="<%= token %>">
<h1><%= iocPage %></h1>
<p><%= request.getRemoteUser() %></p>
<p><a href="<%= request.getContextPath() %>/ibm_security_logout?CSRFToken=<%= token %>">Log out</a></p>
</body>
</html>
