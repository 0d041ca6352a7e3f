<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Logged out</title>
</head>
<body>
<p>You are logged out.</p>
<p><a href="<%= request.getContextPath() %>/">Log in again</a></p>
</body>
</html>
