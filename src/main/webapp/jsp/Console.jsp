<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>craft</title></head>
<body>
<h1>craft</h1>
<p>Signed in as ${pageContext.request.userPrincipal.name}.
<a href="${pageContext.request.contextPath}/j_spring_security_logout">Sign out</a></p>
</body>
</html>
