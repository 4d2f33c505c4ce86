package com.ro.lib.data.dao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.StreamUtils;

/**
 * Base of the JDBC DAOs: each DAO method's SQL is the classpath resource
 * {@code <dao class path>/<method name>.sql}.
 */
public abstract class AbstractDao {

    protected NamedParameterJdbcTemplate namedTemplate;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.namedTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /**
     * Returns the SQL of the DAO method that calls it.
     *
     * @throws IOException when that method has no SQL resource
     */
    protected String getQuery() throws IOException {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String path = caller.getClassName().replace('.', '/') + "/" + caller.getMethodName() + ".sql";
        try (InputStream in = new ClassPathResource(path).getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }
}
