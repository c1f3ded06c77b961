-- Seed rows, written on first start; a row whose id is there already is left alone.
-- New users get the role sys_id_default. The admin signs in as admin / admin.
INSERT INTO SEC_ROLE (ID, NAME, DESCRIPTION) VALUES ('sys_id_default', 'ROLE_USER', 'User');
INSERT INTO SEC_ROLE (ID, NAME, DESCRIPTION) VALUES ('sys_id_admin', 'ROLE_ADMIN', 'Administrator');
INSERT INTO SEC_USER (ID, USERNAME, PASSWORD, STATUS) VALUES ('sys_id_admin', 'admin', 'ceb4f32325eda6142bd65215f4c0f371', 1);
INSERT INTO SEC_USER_ROLE (USERID, ROLEID) VALUES ('sys_id_admin', 'sys_id_default');
INSERT INTO SEC_USER_ROLE (USERID, ROLEID) VALUES ('sys_id_admin', 'sys_id_admin');
-- A top menu is its own parent.
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_acctbook', 'Account books', 'acctbook', 10, 1, 'sys_menu_acctbook');
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_record', 'Record', 'acctbook.record', 11, 2, 'sys_menu_acctbook');
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_query', 'Query', 'acctbook.query', 12, 2, 'sys_menu_acctbook');
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_stat', 'Statistics', 'acctbook.stat', 13, 2, 'sys_menu_acctbook');
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_export', 'Export', 'acctbook.export', 14, 2, 'sys_menu_acctbook');
INSERT INTO SEC_MENU_RESOURCE (ID, NAME, CODE, SEQ, MENULEVEL, PARENTID) VALUES ('sys_menu_security', 'Security', 'security', 20, 1, 'sys_menu_security');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_default', 'sys_menu_acctbook');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_default', 'sys_menu_record');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_default', 'sys_menu_query');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_default', 'sys_menu_stat');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_default', 'sys_menu_export');
INSERT INTO SEC_ROLE_MENU (ROLEID, MENUID) VALUES ('sys_id_admin', 'sys_menu_security');
-- Ant patterns, matched case-sensitively against the URL without its query string.
INSERT INTO SEC_URL_RESOURCE (ID, NAME, URL) VALUES ('sys_url_security', 'Security administration', '/security/**');
INSERT INTO SEC_ROLE_URL (ROLEID, URLID) VALUES ('sys_id_admin', 'sys_url_security');
