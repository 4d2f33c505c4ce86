/*
 * Checks availability, books and cancels visits, and lists a person's visits, using the visit and
 * outlet repositories. Availability compares an outlet's capacity with the covers its
 * non-cancelled visits already hold at the requested time. reserve locks the outlet row, then runs
 * that check and the insert in one transaction, so reservations on one outlet are checked one
 * after another. The upcoming and history lists split a person's visits at the current time.
 */
package com.ro.lib.visit.service;

import com.ro.lib.outlet.entity.OutletEntity;
import com.ro.lib.outlet.repo.OutletRepository;
import com.ro.lib.util.ReserveOutException;
import com.ro.lib.visit.booking.query.BookingQuery;
import com.ro.lib.visit.booking.query.BookingRequest;
import com.ro.lib.visit.domain.ReservationQueryResult;
import com.ro.lib.visit.entity.VisitEntity;
import com.ro.lib.visit.entity.VisitEntity.Status;
import com.ro.lib.visit.repo.VisitRepository;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VisitService {

	@Autowired
	private VisitRepository visitRepo;

	@Autowired
	private OutletRepository outletRepo;

	/**
	 * Returns whatever findOne gives; availability(BookingQuery) treats a null as a venue that
	 * does not exist.
	 */
	public OutletEntity getOutletEntity(long venueId) {
		return outletRepo.findOne(venueId);
	}

	public ReservationQueryResult availability(BookingQuery query) {
		OutletEntity outlet = getOutletEntity(query.getVenueId());
		if (outlet == null) {
			throw new ReserveOutException("Venue " + query.getVenueId() + " does not exist");
		}
		return availability(query, outlet);
	}

	/**
	 * Free covers are the outlet's capacity less the covers of its visits at that time that are not cancelled.
	 */
	public ReservationQueryResult availability(BookingQuery query, OutletEntity outlet) {
		long taken = visitRepo.getCoversAt(outlet.getId(), query.getDateTime(), Status.CANCELLED);
		// Clamped at zero, so an overbooked outlet reports 0 free rather than a negative count.
		// For example, capacity 10 with 6 taken gives 4.
		int freeCovers = (int) Math.max(0, outlet.getCapacity() - taken);
		// Available when the requested covers fit. With 4 free, 4 covers are available and 5 are
		// not; freeCovers is reported either way.
		return new ReservationQueryResult(query.getCovers() <= freeCovers, freeCovers);
	}

	@Transactional
	public VisitEntity reserve(BookingRequest request) {
		BookingQuery query = request.getQuery();
		// The lock is taken before the check, so a second reserve waits here until the first
		// commits and then counts its covers. availability(query) below reloads the outlet and
		// throws for an unknown venue before outlet is dereferenced.
		OutletEntity outlet = outletRepo.findOneForUpdate(query.getVenueId()); // one reservation at a time per outlet
		ReservationQueryResult result = availability(query);
		if (!result.isAvailable()) {
			throw new ReserveOutException("Cannot reserve " + query.getCovers() + " covers at venue "
					+ query.getVenueId() + " on " + query.getDateTime() + ", only " + result.getFreeCovers() + " free");
		}
		VisitEntity visit = new VisitEntity();
		visit.setVenueId(outlet.getId());
		// The client is taken from the outlet, not from the request.
		visit.setClientId(outlet.getClientId());
		visit.setPersonId(request.getPersonId());
		visit.setVisitTime(query.getDateTime());
		visit.setCovers(query.getCovers());
		visit.setStatus(Status.BOOKED);
		visit.setUpdateTimestamp(new LocalDateTime());
		return visitRepo.save(visit);
	}

	public VisitEntity getVisitById(long visitId) {
		return visitRepo.findOne(visitId);
	}

	@Transactional
	public VisitEntity cancelVisit(long visitId) {
		VisitEntity visit = visitRepo.findOne(visitId);
		// The row is kept; availability and the upcoming lists skip it because both exclude
		// CANCELLED.
		visit.setStatus(Status.CANCELLED);
		visit.setUpdateTimestamp(new LocalDateTime());
		return visitRepo.save(visit);
	}

	public List<VisitEntity> getUpcomingReservations(long personId) {
		return visitRepo.getPersonVisitsFrom(personId, new LocalDateTime(), Status.CANCELLED);
	}

	public List<VisitEntity> getUpcomingReservations(long personId, long clientId) {
		return visitRepo.getPersonVisitsFrom(personId, clientId, new LocalDateTime(), Status.CANCELLED);
	}

	public List<VisitEntity> getHistoryReservations(long personId, Pageable page) {
		// No status is passed, so history includes cancelled visits.
		return visitRepo.getPersonVisitsBefore(personId, new LocalDateTime(), page);
	}

	public List<VisitEntity> getHistoryReservations(long personId, long clientId, Pageable page) {
		return visitRepo.getPersonVisitsBefore(personId, clientId, new LocalDateTime(), page);
	}
}
