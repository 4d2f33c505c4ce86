/*
 * Reads and writes per-venue terminal sync-log and offline records through the inherited
 * named-parameter JDBC template, taking each statement's SQL from getQuery(). Sync calls append
 * log rows, which are read back as TerminalSyncLogRecord objects. Offline tracking uses a
 * per-venue marker: insertTerminalOfflineRecord creates it, deleteTerminalOfflineRecord removes
 * it, and exceededOfflineThreshold compares its timestamp with the current time. Failed lookups
 * become DataAccessException, and failed inserts become ReserveOutException with the cause kept.
 */
package com.ro.lib.api.dao;

import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.data.exception.DataAccessException;
import com.ro.lib.util.MapUtils;
import com.ro.lib.util.ReserveOutException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class TerminalDao extends AbstractDao {
	
	/**
	 * Hours an offline marker may age before exceededOfflineThreshold reports true.
	 */
	private static final int OFFLINE_THRESHOLD = 3;

	/**
	 * queryForLong expects exactly one row, so a terminal with no row or with several rows raises
	 * IncorrectResultSizeDataAccessException, which is rethrown as DataAccessException.
	 */
	public long getPrincipalIdForTerminal(String terminalId) throws DataAccessException {
		long principalId = 0;
		
		Map<String, Object> paramMap = MapUtils.asMap("terminalId", terminalId);
		
		try {
			principalId = super.namedTemplate.queryForLong( getQuery(), paramMap);
		} catch ( IOException e) {	
			// The IOException can only come from getQuery(), because the template call declares no
			// checked exception.
			throw new DataAccessException("Unable to identify Principal Id associated with terminal");
		} catch (IncorrectResultSizeDataAccessException irsdae) {
			throw new DataAccessException("Unable to identify Principal Id associated with terminal");
		}
		
		return principalId;
	}
	
	/**
	 * Any failure, checked or unchecked, is wrapped in ReserveOutException with the original as
	 * its cause.
	 */
	public void insertSyncLog(long venueId) {
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
		
		try {
			super.namedTemplate.update(getQuery(), paramMap);
		} catch (Exception e) {
			throw new ReserveOutException("Failed to insert sync record for venue_id " + venueId,e);
		}
		
	}
	
	/**
	 * queryForObject requires exactly one row, so a missing or duplicated row becomes
	 * DataAccessException. A null is still returned when that row's timestamp is null, because the
	 * mapper returns null in that case.
	 */
	public TerminalSyncLogRecord getLastSyncRecord(long venueId) {

		TerminalSyncLogRecord syncLogRecord = null;
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
		
		try {
			syncLogRecord = super.namedTemplate.queryForObject(getQuery(),paramMap,
					new RowMapper<TerminalSyncLogRecord>() {
	
					@Override
					public TerminalSyncLogRecord mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						
						// Column 1 is the sync time and column 2 is the source. The Date is turned
						// into a Joda LocalDateTime through its epoch millis.
						Date date = rs.getTimestamp(1);
						String source = rs.getString(2);

						if (date != null)  {	
							TerminalSyncLogRecord syncLogRecord = new TerminalSyncLogRecord();
							syncLogRecord.setSyncDateTime(new LocalDateTime(date.getTime()));
							syncLogRecord.setSource(source);
							return syncLogRecord;
						}
						else
							return null;
					}
			});
			
		} catch (IOException e) {
			throw new DataAccessException("failed to get last sync record for venue " + venueId);
		}
		catch (IncorrectResultSizeDataAccessException irsdae) {
			throw new DataAccessException("failed to get last sync record for venue " + venueId );
		}
		
		return syncLogRecord;
				
	}
	
	
	/**
	 * Unlike getLastSyncRecord, zero or several rows here give null rather than an exception, and
	 * exceededOfflineThreshold reads that null as not offline.
	 */
	public TerminalOfflineRecord getTerminalOfflineRecord(long venueId) {

		TerminalOfflineRecord offlineRecord = null;
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
		
		try {
			offlineRecord = super.namedTemplate.queryForObject(getQuery(),paramMap,
					new RowMapper<TerminalOfflineRecord>() {
	
					@Override
					public TerminalOfflineRecord mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						

						TerminalOfflineRecord offlineRecord = new TerminalOfflineRecord();
						
						// Column 1 holds the venue id and column 2 holds the time the venue went
						// offline.
						Long venueId = rs.getLong(1);

						if (venueId != null)  {	
							offlineRecord.setVenueId(rs.getLong(1));
							offlineRecord.setOfflineDateTime(new LocalDateTime(rs.getTimestamp(2)));
							return offlineRecord;
						}
						else
							return null;
					}
			});
			
		} catch (IOException e) {
			throw new DataAccessException("failed to get terminal offline record for venue " + venueId);
		}catch (IncorrectResultSizeDataAccessException irsdae) {
			return null;
		}
		
		return offlineRecord;
				
	}
	
	/**
	 * Runs with an empty parameter map and maps each row through TerminalOfflineRecordMapper.
	 */
	public List<TerminalOfflineRecord> getOfflineTerminalRecords() {

		List<TerminalOfflineRecord> offlineRecords = null;
		
		try {
			offlineRecords = namedTemplate.query(getQuery(), new HashMap<String, Object>(), 
					new TerminalOfflineRecordMapper());
			
		} catch (IOException e) {
			throw new DataAccessException("failed to get offline terminals records");
		}catch (IncorrectResultSizeDataAccessException irsdae) {
			throw new DataAccessException("failed to get offline terminals records");
		}
		
		return offlineRecords;
				
	}
	
	/**
	 * Uses the same column layout as the inline mapper in getTerminalOfflineRecord: venue id
	 * first, then offline time.
	 */
	class TerminalOfflineRecordMapper implements RowMapper<TerminalOfflineRecord>  {

		@Override
		public TerminalOfflineRecord mapRow(ResultSet rs, int rowNum)
				throws SQLException {

			TerminalOfflineRecord offlineRecord = new TerminalOfflineRecord();
			
			Long venueId = rs.getLong(1);

			if (venueId != null)  {	
				offlineRecord.setVenueId(rs.getLong(1));
				offlineRecord.setOfflineDateTime(new LocalDateTime(rs.getTimestamp(2)));
				return offlineRecord;
			}
			else
				return null;
		}
		
	}
	
	public void deleteTerminalOfflineRecord(long venueId) {
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
		
		try {
			super.namedTemplate.update(getQuery(), paramMap);
		}catch (IOException e) {
			throw new DataAccessException("failed to delete offline record for venue " + venueId);
		}catch (IncorrectResultSizeDataAccessException irsdae) {
			throw new DataAccessException("failed to delete offline record for venue " + venueId);
		}
		
	}
	
	/**
	 * Creates the marker that getTerminalOfflineRecord reads. Every failure prints its stack trace
	 * and is then wrapped in ReserveOutException.
	 */
	public void insertTerminalOfflineRecord(long venueId) {
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
		
		try {
			super.namedTemplate.update(getQuery(), paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ReserveOutException("Failed to insert terminal offline record for " + venueId,e);
		}
		
	}
	
	/**
	 * syncDateTime must be non-null, because toDate() is called while building the parameters,
	 * before the try block that wraps failures.
	 */
	public void insertCompleteSyncLog(Long venueId, LocalDateTime syncDateTime, String apiVersion, 
			String source, String buildVersion) {
		
		
		Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId,
				"syncDateTime", syncDateTime.toDate(),
				"apiVersion", apiVersion,
				"source", source,
				"buildVersion", buildVersion);
		
		try {
			super.namedTemplate.update(getQuery(), paramMap);
		} catch (Exception e) {
			throw new ReserveOutException("Failed to insert sync record for venue_id " + venueId,e);
		}
		
	}
	
	/**
	 * Lists sync rows for all venues. Columns are read as 1 venue id, 2 sync time, 3 API version,
	 * 4 source and 5 build version. A row with a null sync time becomes a null element in the
	 * list.
	 */
	public List<TerminalSyncLogRecord> getVenuesLastSyncRecord() {

		List<TerminalSyncLogRecord> syncLogRecord = null;
		
		try {
			syncLogRecord = super.namedTemplate.query(getQuery(),new HashMap<String, Object>(),
					new RowMapper<TerminalSyncLogRecord>() {
	
					@Override
					public TerminalSyncLogRecord mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						
						Date date = rs.getTimestamp(2);
						String source = rs.getString(4);

						
						TerminalSyncLogRecord syncLogRecord;
						
						if (date != null)  {	
							syncLogRecord = new TerminalSyncLogRecord();
							syncLogRecord.setSyncDateTime(new LocalDateTime(date.getTime()));
							syncLogRecord.setSource(source);
							syncLogRecord.setBuildVersion(rs.getString(5));
							syncLogRecord.setApiVersion(rs.getString(3));
							syncLogRecord.setVenueId(rs.getLong(1));
							return syncLogRecord;
						}
						else
							return null;
					}
			});
			
		} catch (IOException e) {
			throw new DataAccessException("failed to get last sync record for venues ");
		}catch (IncorrectResultSizeDataAccessException irsdae) {
			throw new DataAccessException("failed to get last sync record for venue ");
		}
		
		return syncLogRecord;
				
	}
	
	/**
	 * Returns true only when a marker exists and the current time is strictly later than its
	 * offline time plus OFFLINE_THRESHOLD hours. For example, a venue offline at 10:00 gives false
	 * at 12:59 and at exactly 13:00, and true at 13:01.
	 */
	public boolean exceededOfflineThreshold(long venueId) {
		
        TerminalOfflineRecord record = getTerminalOfflineRecord(venueId);
        
        // No marker means the threshold is not exceeded.
        if (record == null)
        	return false;
     
        if (new LocalDateTime().isAfter(record.getOfflineDateTime().plusHours(OFFLINE_THRESHOLD)))
        	return true;
        else
        	return false;

	}

}
