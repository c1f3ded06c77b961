/*
 * Declares the user operations: registering, renaming, resetting a password to the default, and
 * changing a password after checking the old one.
 */
package org.garralix.security.service;

import org.garralix.core.service.BusinessService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.model.User;

public interface UserService extends BusinessService {

    User register(User user) throws ServiceException;

    void edit(User user, String newUsername) throws ServiceException;

    void resetPassword(User user);

    void modifyPassword(User user, String oldPwd, String newPwd) throws ServiceException;
}
