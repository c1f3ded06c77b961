/*
 * Supplies each user's username as the password salt, the same salt UserServiceImpl uses when
 * hashing.
 */
package org.garralix.security.support;

import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.core.userdetails.UserDetails;

public class UsernameSaltSource implements SaltSource {

    @Override
    public Object getSalt(UserDetails user) {
        return user.getUsername();
    }
}
