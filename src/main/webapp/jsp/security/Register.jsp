<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>craft - register</title></head>
<body>
<h1>Register</h1>
<form id="form" method="post" action="publicAction!register.do">
  <p>Username <input name="username"/></p>
  <p>Password <input name="password" type="password"/></p>
  <p>Password again <input name="confirmPassword" type="password"/></p>
  <p>Code <input name="vcode"/> <img src="validationCode" alt="code"/></p>
  <p><button type="submit">Register</button> <a href="publicAction!showLogin.do">Sign in</a></p>
  <p id="msg"></p>
</form>
<script>
document.getElementById('form').onsubmit = function () {
  var xhr = new XMLHttpRequest();
  xhr.open('POST', this.action);
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  xhr.onload = function () {
    var r = eval('(' + xhr.responseText + ')');
    if (r.success) { location.href = 'consoleAction!show.do'; }
    else { document.getElementById('msg').textContent = r.msg; }
  };
  xhr.send(new URLSearchParams(new FormData(this)).toString());
  return false;
};
</script>
</body>
</html>
