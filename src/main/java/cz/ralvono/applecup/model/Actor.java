package cz.ralvono.applecup.model;

/**
 * Class representing the user of the application: the teacher or a (potential) player.
 */
public class Actor {

    private Long id;

    /**
     * Identity of the actor; equals and hashCode use only the user name.
     */
    private String userName;
    private String password;
    /**
     * Null until the actor gets a role, which counts as a potential player.
     */
    private Role role;

    public Long getId() {
        return this.id;
    }

    /**
     * Only reflection calls this setter, such as Hibernate's property access, so application code
     * cannot change the id.
     */
    @SuppressWarnings("unused")
    private void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Role getRole() {
        return this.role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public boolean isTeacher() {
        return (Role.TEACHER == this.role);
    }

    public boolean isSupplier() {
        return (Role.PLAYER_SUPPLIER == this.role);
    }

    public boolean isPurchaser() {
        return (Role.PLAYER_PURCHASER == this.role);
    }

    /**
     * A player is a supplier or a purchaser; an actor with no role yet is not.
     */
    public boolean isPlayer() {
        return isSupplier() || isPurchaser();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof Actor) {
            // Actors loaded in different sessions are equal by their unique user name.
            return this.userName.equals(((Actor) obj).userName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.userName.hashCode();
    }
}
