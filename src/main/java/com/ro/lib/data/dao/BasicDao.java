/*
 * Repository DAO that reads the database clock. It loads its SQL through AbstractDao.getQuery,
 * runs it with no parameters and converts the single Timestamp to epoch milliseconds.
 */
package com.ro.lib.data.dao;

import com.ro.lib.data.exception.DataAccessException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collections;

import org.springframework.stereotype.Repository;

@Repository
public class BasicDao extends AbstractDao {

    /**
     * The database's current time in epoch milliseconds.
     */
    public long getServerTime() {
        try {
            // getQuery must be called directly from here: it resolves
            // com/ro/lib/data/dao/BasicDao/getServerTime.sql, so renaming the method or class
            // requires renaming the resource.
            return namedTemplate.queryForObject(getQuery(), Collections.<String, Object>emptyMap(), Timestamp.class)
                    .getTime();
        } catch (IOException e) {
            throw new DataAccessException("Unable to read the server time");
        }
    }
}
