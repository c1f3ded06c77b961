<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>craft - sign in</title></head>
<body>
<h1>Sign in</h1>
<form id="form" method="post" action="${pageContext.request.contextPath}/j_spring_security_check">
  <p>Username <input name="j_username"/></p>
  <p>Password <input name="j_password" type="password"/></p>
  <p><button type="submit">Sign in</button> <a href="publicAction!showRegister.do">Register</a></p>
  <p id="msg"></p>
</form>
<script>
// The answer is {success:..., msg:'...'}: on success msg is the page to go to.
document.getElementById('form').onsubmit = function () {
  var xhr = new XMLHttpRequest();
  xhr.open('POST', this.action);
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  xhr.onload = function () {
    var r = eval('(' + xhr.responseText + ')');
    if (r.success) { location.href = '${pageContext.request.contextPath}' + r.msg.replace(/^https?:\/\/[^\/]+\/[^\/]+/, ''); }
    else { document.getElementById('msg').textContent = r.msg; }
  };
  xhr.send(new URLSearchParams(new FormData(this)).toString());
  return false;
};
</script>
</body>
</html>
