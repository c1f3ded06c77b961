/*
 * Manages user accounts through UserDao and stores every password as an MD5 hash salted with the
 * username. register and edit reject a username that another record already holds with
 * ServiceException sec.1003, and modifyPassword rejects a wrong old password with sec.1002.
 * Because the salt is the username, a rename cannot keep the old hash, so edit re-hashes the
 * configured default password, as resetPassword does. Methods that declare ServiceException roll
 * back on it as well as on unchecked exceptions.
 */
package org.garralix.security.service.impl;

import org.garralix.core.service.AbstractService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.garralix.security.service.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
public class UserServiceImpl extends AbstractService implements UserService {

    @Autowired
    private UserDao userDao;

    @Autowired
    private Md5PasswordEncoder md5PasswordEncoder;

    /**
     * Plain-text default password from the user.default.password property; resetPassword hashes it
     * for each user, and edit does so on a rename.
     */
    @Value("${user.default.password}")
    private String defaultPassword;

    @Override
    @Transactional(readOnly = false, rollbackFor = { ServiceException.class })
    public User register(User newUser) throws ServiceException {
        if (newUser == null) {
            throw new NullPointerException("arg[newUser] is null!");
        }
        String username = newUser.getUsername();
        User existUser = userDao.readByUsername(username);
        if (existUser != null) {
            throw new ServiceException("sec.1003");
        }
        // Salted with the username, the same salt UsernameSaltSource supplies; the plain password
        // in newUser is overwritten before create.
        String encodePass = md5PasswordEncoder.encodePassword(newUser.getPassword(), newUser.getUsername());
        newUser.setPassword(encodePass);
        userDao.create(newUser);
        return newUser;
    }

    @Override
    @Transactional(readOnly = false, rollbackFor = { ServiceException.class })
    public void edit(User user, String newUsername) throws ServiceException {
        if (user == null) {
            throw new NullPointerException("arg[user] is null!");
        }
        // Only a changed name runs the uniqueness check and the password reset; a null newUsername
        // fails here with NullPointerException.
        if (!newUsername.trim().equals(user.getUsername())) {
            User existUser = userDao.readByUsername(newUsername);
            if (existUser != null) {
                throw new ServiceException("sec.1003");
            }
            user.setUsername(newUsername);
            // the username is the salt, so a renamed user gets the default password again
            String encodePass = md5PasswordEncoder.encodePassword(defaultPassword, newUsername);
            user.setPassword(encodePass);
        }
        userDao.update(user);
    }

    @Override
    @Transactional(readOnly = false)
    public void resetPassword(User user) {
        if (user == null) {
            throw new NullPointerException("arg[user] is null!");
        }
        String encodePass = md5PasswordEncoder.encodePassword(defaultPassword, user.getUsername());
        user.setPassword(encodePass);
        userDao.update(user);
    }

    @Override
    @Transactional(readOnly = false, rollbackFor = { ServiceException.class })
    public void modifyPassword(User user, String oldPwd, String newPwd) throws ServiceException {
        // Re-hashes the given old password with the current username and compares the result with
        // the stored hash.
        String encodeOldPwd = md5PasswordEncoder.encodePassword(oldPwd, user.getUsername());
        if (!encodeOldPwd.equals(user.getPassword())) {
            throw new ServiceException("sec.1002");
        }
        String encodeNewPwd = md5PasswordEncoder.encodePassword(newPwd, user.getUsername());
        user.setPassword(encodeNewPwd);
        userDao.update(user);
    }
}
