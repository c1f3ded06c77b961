/*
 * Maps a user row in SEC_USER with a generated UUID id, a role list stored in SEC_USER_ROLE, the
 * book accesses and the books the user created. The two book lists start empty rather than null,
 * so getAccessibleAcctbooks and hasAccessTo can loop on a new user. Both methods walk only
 * acctbookAccesses, which loads lazily by default and therefore needs an open session.
 */
package org.garralix.security.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.model.AcctbookAccess;
import org.hibernate.annotations.GenericGenerator;

/**
 * The password is stored MD5-encoded with the username as salt. Status 1 is an enabled user.
 */
@Entity
@Table(name = "SEC_USER")
public class User implements Serializable
{
    private static final long serialVersionUID = -1736512860396585290L;

    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "uuid")
    private String id;

    private String username;

    private String password;

    /**
     * New users start enabled; the four-argument constructor takes the status exactly as given.
     */
    private int status = 1;

    /**
     * User owns the user-role link: changes to this list are written to SEC_USER_ROLE, while
     * Role.users only reads them.
     */
    @ManyToMany
    @JoinTable(name = "SEC_USER_ROLE", joinColumns = @JoinColumn(name = "USERID"), inverseJoinColumns = @JoinColumn(name = "ROLEID"))
    private List<Role> roles;

    // Saving or updating the user saves its new or changed accesses.
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL)
    private List<AcctbookAccess> acctbookAccesses = new ArrayList<AcctbookAccess>();

    /**
     * Inverse side of the creator field on Acctbook, with no cascade, so books are saved on their
     * own.
     */
    @OneToMany(mappedBy = "creator")
    private List<Acctbook> createdAcctBooks = new ArrayList<Acctbook>();

    public User()
    {
    }

    public User(String username, String password, int status, List<Role> roles)
    {
        this.username = username;
        this.password = password;
        this.status = status;
        this.roles = roles;
    }

    /**
     * The books of the user's accesses, each with its auth set from the access.
     */
    public List<Acctbook> getAccessibleAcctbooks()
    {
        List<Acctbook> books = new ArrayList<Acctbook>();
        for (AcctbookAccess access : acctbookAccesses)
        {
            Acctbook book = access.getAcctbook();
            // The returned list holds the Acctbook objects reached through the accesses, so the
            // auth set here stays on them after the call.
            book.setAuth(access.getAuth());
            books.add(book);
        }
        return books;
    }

    /**
     * Whether the user has an access, read only or read and write, to the book with that id.
     */
    public boolean hasAccessTo(String acctbookId)
    {
        for (AcctbookAccess access : acctbookAccesses)
        {
            // Any access counts, whatever its auth. A null acctbookId gives false, since
            // String.equals(null) is false.
            if (access.getAcctbook().getId().equals(acctbookId))
            {
                return true;
            }
        }
        return false;
    }

    public String getId()
    {
        return id;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public List<Role> getRoles()
    {
        return roles;
    }

    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }

    public List<AcctbookAccess> getAcctbookAccesses()
    {
        return acctbookAccesses;
    }

    public void setAcctbookAccesses(List<AcctbookAccess> acctbookAccesses)
    {
        this.acctbookAccesses = acctbookAccesses;
    }

    public List<Acctbook> getCreatedAcctBooks()
    {
        return createdAcctBooks;
    }
}
