/*
 * Spring service giving a thin reservation API on top of VisitService: outlet lookup,
 * availability, booking, cancellation and visit listings. cancel and the two-argument getVisit
 * load the visit first and throw ReserveOutException if it is missing or if its person id differs
 * from the caller's. The list methods turn a null service result into an empty list, so callers
 * never get null.
 */
package com.ro.lib.api.helper;

import com.ro.lib.common.service.CommonService;
import com.ro.lib.outlet.entity.OutletEntity;
import com.ro.lib.util.ReserveOutException;
import com.ro.lib.visit.booking.query.BookingQuery;
import com.ro.lib.visit.booking.query.BookingRequest;
import com.ro.lib.visit.domain.ReservationQueryResult;
import com.ro.lib.visit.entity.VisitEntity;
import com.ro.lib.visit.service.VisitService;
import com.ro.lib.visit.util.VisitsEmailSender;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class MobileApiHelper {

    @Autowired
    private VisitService visitService;

    @Autowired
    private CommonService commonService;

    @Autowired
    private VisitsEmailSender visitsEmailSender;

    
    private String baseURL;

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public OutletEntity getOutletEntity(long venueId) {
        return visitService.getOutletEntity(venueId);
    }

    public ReservationQueryResult availability(BookingQuery query) {
        return visitService.availability(query);
    }

    /**
     * Overload for callers that already hold the outlet; the service receives it directly rather
     * than finding it from the query.
     */
    public ReservationQueryResult availability(BookingQuery query, OutletEntity outlet) {
        return visitService.availability(query, outlet);
    }

    public VisitEntity reserve(BookingRequest request) {
        return visitService.reserve(request);
    }

    /**
     * Steps run in order: the existence check, then the ownership check, then cancelVisit.
     * Example: if visit 42 belongs to person 7 and personId is 8, it throws "...reservation 42 is
     * not owned by 8" and nothing is cancelled.
     */
    public VisitEntity cancel(long visitId, long personId) {
        VisitEntity existing = visitService.getVisitById(visitId);
        if (existing == null) {
            throw new ReserveOutException("Cannot cancel reservation, reservation with id " + visitId + " does not exist");
        }
        if (personId != existing.getPersonId()) {
            throw new ReserveOutException("cannot cancel reservation, reservation " + visitId + " is not owned by " + personId);
        }
        return visitService.cancelVisit(visitId);
    }

    public List<VisitEntity> getUserVisits(long personId) {
        List<VisitEntity> visitEntities = visitService.getUpcomingReservations(personId);
        if (visitEntities==null) {
            // Collections.emptyList is immutable, so callers that add to the returned list fail on
            // this path only.
            return Collections.emptyList();
        }
        return visitEntities;
    }
    
    /**
     * The Pageable goes straight to the service; page size and sorting come from the caller.
     */
    public List<VisitEntity> getUserHistoryVisits(long personId, Pageable page) {
        List<VisitEntity> visitEntities = visitService.getHistoryReservations(personId, page);
        if (visitEntities==null) {
            return Collections.emptyList();
        }
        return visitEntities;
    }
    
    /**
     * Same as the single-argument form, but the service also receives clientId to narrow the
     * upcoming reservations.
     */
    public List<VisitEntity> getUserVisits(long personId, long clientId) {
        List<VisitEntity> visitEntities = visitService.getUpcomingReservations(personId, clientId);
        if (visitEntities==null) {
            return Collections.emptyList();
        }
        return visitEntities;
    }
    
    public List<VisitEntity> getUserHistoryVisits(long personId, long clientId, Pageable page) {
        List<VisitEntity> visitEntities = visitService.getHistoryReservations(personId, clientId, page);
        if (visitEntities==null) {
            return Collections.emptyList();
        }
        return visitEntities;
    }

    /**
     * Same ownership checks as cancel, but the visit is returned unchanged and nothing is
     * modified.
     */
    public VisitEntity getVisit(long visitId, long personId) {
        VisitEntity existing = visitService.getVisitById(visitId);
        if (existing == null) {
            throw new ReserveOutException("Reservation with id " + visitId + " does not exist");
        }
        if (personId != existing.getPersonId()) {
            throw new ReserveOutException("cannot cancel reservation, reservation " + visitId + " is not owned by " + personId);
        }
        return existing;
    }
    
    /**
     * Has no ownership check and returns whatever getVisitById gives, which can be null for an
     * unknown id.
     */
    public VisitEntity getVisit(long visitId) {
        return visitService.getVisitById(visitId);
    }
}
