package cz.ralvono.applecup.model;

import java.util.Date;

/**
 * Named system value stored in the database, such as the start date of the application.
 */
public class SystemParameter {

    private Long id;

    private String name;
    private Date dateValue;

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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateValue() {
        return this.dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
}
