<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>craft</title></head>
<body>
<h1>craft</h1>
<p>Signed in as <span id="user"></span>.
<a href="${pageContext.request.contextPath}/j_spring_security_logout">Sign out</a></p>
<ul id="menus"></ul>
<h2>Change password</h2>
<form id="form" method="post" action="consoleAction!modifyPassword.do">
  <p>Old password <input name="oldPwd" type="password"/></p>
  <p>New password <input name="newPwd" type="password"/></p>
  <p>New password again <input name="confirmPwd" type="password"/></p>
  <p><button type="submit">Change</button></p>
  <p id="msg"></p>
</form>
<script>
// Each handler answers JSON; the answer goes to done.
function load(url, body, done) {
  var xhr = new XMLHttpRequest();
  xhr.open('POST', url);
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  xhr.onload = function () { done(eval('(' + xhr.responseText + ')')); };
  xhr.send(body);
}
load('consoleAction!loadCurrentUser.do', '', function (r) {
  document.getElementById('user').textContent = r.user;
});
// The granted menus, keyed by code, in the order of their seq.
load('consoleAction!loadRootMenu.do', '', function (r) {
  for (var code in r) {
    var li = document.createElement('li');
    li.textContent = r[code].name;
    document.getElementById('menus').appendChild(li);
  }
});
document.getElementById('form').onsubmit = function () {
  load(this.action, new URLSearchParams(new FormData(this)).toString(), function (r) {
    document.getElementById('msg').textContent = r.success ? 'Password changed' : r.msg;
  });
  return false;
};
</script>
</body>
</html>
