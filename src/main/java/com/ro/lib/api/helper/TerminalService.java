/*
 * Spring service supplying venue terminals with data. Most methods hand off to repositories and
 * DAOs to count or list visits, guests, companies, comments, layouts, hosts and properties. The
 * sync overloads take a syncSource and a start/end period. Two methods build map summaries of one
 * guest's visits for a client by reading query result rows by column position. No state is shared
 * apart from the injected beans, and the three-month window is recomputed on each call.
 */
package com.ro.lib.api.helper;

import com.ro.lib.api.dao.SyncDao;
import com.ro.lib.api.dao.TerminalDao;
import com.ro.lib.auth.service.AuthenticationService;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.repo.ClientRepository;
import com.ro.lib.common.repo.CountryRepository;
import com.ro.lib.common.repo.PersonRepository;
import com.ro.lib.content.entity.PropertyEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.repo.PlaceRepository;
import com.ro.lib.content.repo.PropertyRepository;
import com.ro.lib.content.service.RestaurantService;
import com.ro.lib.data.dao.BasicDao;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.entity.GuestPreferenceEntity;
import com.ro.lib.guest.repo.GuestRepository;
import com.ro.lib.outlet.entity.HostEntity;
import com.ro.lib.outlet.entity.LayoutEntity;
import com.ro.lib.outlet.entity.OutletCommentEntity;
import com.ro.lib.outlet.entity.OutletEntity;
import com.ro.lib.outlet.repo.AreaRepository;
import com.ro.lib.outlet.repo.HostRepository;
import com.ro.lib.outlet.repo.LayoutRepository;
import com.ro.lib.outlet.repo.OutletCommentRepository;
import com.ro.lib.outlet.repo.OutletRepository;
import com.ro.lib.outlet.repo.TemplateRepository;
import com.ro.lib.visit.entity.VisitEntity;
import com.ro.lib.visit.entity.concierge.CompanyEntity;
import com.ro.lib.visit.repo.ConciergeCompanyRepository;
import com.ro.lib.visit.repo.VisitRepository;
import com.ro.lib.visit.service.VisitService;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class TerminalService {

    @Autowired
    private AuthenticationService authenticationService;

    @Autowired
    private VisitRepository visitRepo;

    @Autowired
    private ClientRepository clientRepo;

    @Autowired
    private HostRepository hostRepo;

    @Autowired
    private OutletRepository outletRepo;
    
    @Autowired
    private OutletCommentRepository outletCommentRepo;

    @Autowired
    private PlaceRepository placeRepository;

    @Autowired
    private PersonRepository personRepo;
    
    @Autowired
    private GuestRepository guestRepo;

    @Autowired
    private ConciergeCompanyRepository companyRepo;

    @Autowired
    private LayoutRepository layoutRepo;

    @Autowired
    private TemplateRepository templateRepo;

    @Autowired
    private AreaRepository areaRepo;

    @Autowired
    private BasicDao basicDao;

    @Autowired
    private SyncDao syncDao;

    @Autowired
    private TerminalDao terminalDao;

    @Autowired
    private CountryRepository countryRepo;

    @Autowired
    private VisitService visitService;

    @Autowired
    private RestaurantService restaurantService;
    
    @Autowired
    private PropertyRepository propertyRepository;

    public long getServerTime() {
        // The time comes from basicDao rather than the JVM clock.
        return basicDao.getServerTime();
    }
    
    public long getVenueVisitCount(long venueId, LocalDateTime date) {
        return visitRepo.getVenueVisitCount(venueId, date);
    }

    public Page<VisitEntity> getVenueVisitEntities(long venueId, int page, int size, LocalDateTime date) {
        // page is a zero-based index and size a row count; Spring's PageRequest rejects a negative
        // page or a size below one.
        return visitRepo.getVenueVisits(venueId, date, new PageRequest(page, size));
    }
    
    public List<VisitEntity> getVenueVisitEntities(long venueId, long syncSource, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd) {
        return visitRepo.getVenueVisits(venueId, syncSource, syncPeriodStart, syncPeriodEnd);
    }

    public long getClientGuestCount(long clientId) {
        return guestRepo.getClientGuestCount(clientId);
    }

    public long getClientCompanyCount(long clientId) {
        return companyRepo.getClientCompanyCount(clientId);
    }
    
    public long getOutletCommentsCount(OutletEntity outletEntity) {
        return outletCommentRepo.getOutletCommentsCount(outletEntity);
    }

    public List<OutletCommentEntity> getOutletCommentsEntities(OutletEntity outletEntity) {
        return outletCommentRepo.getOutletComments(outletEntity);
    }
    
    public List<OutletCommentEntity> getOutletCommentsEntities(OutletEntity outlet, long syncSource, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd) {
        // syncSource is not passed on to the repository here; only the outlet and the period reach
        // the query.
        return outletCommentRepo.getOutletComments(outlet, syncPeriodStart, syncPeriodEnd);
    }

    public List<GuestEntity> getClientGuestsEntities(long clientId, int page, int size) {
        // Turns the page number into a row offset, e.g. page 2 with size 50 gives offset 100 and
        // limit 50. The multiplication is int arithmetic.
        return syncDao.getClientGuests(clientId, page * size, size);
    }

    public List<CompanyEntity> getClientCompaniesEntities(long clientId) {
        return companyRepo.getClientCompanies(clientId);
    }
    
    public List<CompanyEntity> getClientCompaniesEntities(long clientId, long syncSource, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd) {
        return companyRepo.getClientCompanies(clientId, syncPeriodStart, syncPeriodEnd);
    }

    public List<GuestEntity> getClientGuestEntities(long clientId, long syncSource, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd) {
        return guestRepo.getClientGuests(clientId, syncSource, syncPeriodStart, syncPeriodEnd);
    }

    public List<LayoutEntity> getVenueLayouts(long venueId, long syncSource, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd) {
        // The repository takes the period before syncSource, unlike the parameter order of this
        // method.
        return layoutRepo.getVenueLayouts(venueId, syncPeriodStart, syncPeriodEnd, syncSource);
    }
    
    public List<LayoutEntity> getVenueLayouts(long venueId) {
        return layoutRepo.getVenueLayouts(venueId);
    }

    public List<LayoutEntity> getVenueLayouts(long venueId, LocalDate date) {
        return layoutRepo.getVenueLayouts(venueId, date);
    }

    public List<HostEntity> getOutletHosts(long outletId) {
        return hostRepo.findByOutletId(outletId);
    }

    /**
     * Get Outlet Entity
     */
    public OutletEntity getOutlet(long outletId) {
        // Spring Data's findOne yields null when no outlet has this id.
        return outletRepo.findOne(outletId);
    }

    public List<PropertyEntity> getOutletProperties(long outletId) {
        // Only properties at the INTERNAL distribution level are returned.
        return propertyRepository.findAllByVenueIdAndDistributionLevel(outletId, PropertyEntity.DistributionLevel.INTERNAL);
    }

    public List<CountryEntity> getCountries() {
        return countryRepo.findAll();
    }

    /**
     * Log Sync time
     */
    public void logSyncTime(long venueId) {
        terminalDao.insertSyncLog(venueId);
    }

    public Map<String, Object> getGuestClientVisitsStatistics(long clientId, long personId) {
        // The query yields one row, cast to an array whose columns are read by position: 0 latest
        // visit, 1 last-year count, 2 last-quarter count, 3 last-month count.
        Object[] statisticsObj = (Object[]) visitRepo.getGuestClientVisitsStatistics(clientId, personId);
        Map<String, Object> result = new HashMap<>();
        // When the latest-visit column is null the map stays empty, so callers must expect missing
        // keys.
        if (statisticsObj[0] != null) {
            result.put("latestVisit", statisticsObj[0]);
            result.put("lastYearVisits", statisticsObj[1]);
            result.put("lastQuarterVisits", statisticsObj[2]);
            result.put("lastMonthVisits", statisticsObj[3]);
        }
        return result;
    }

    public List<GuestPreferenceEntity> getGuestPreferences(long clientId, long personId) {
        return guestRepo.getGuestPreferences(clientId, personId);
    }

    /**
     * Every query here is bounded by getPeriod(), which is evaluated separately for each call, so
     * the cutoffs can differ by a few milliseconds.
     */
    public Map<String, Object> getClientGuestVisitsHistory(long clientId, long personId) {
        //initialize the result map
        Map<String, Object> result = new HashMap<String, Object>();
        //create the needed objects
        List<Object> guestVisits;
        //get the guest visits counts
        guestVisits = visitRepo.getClientGuestVisitsCounts(clientId, personId, getPeriod());
        // Assumes the count query returns at least one row; the columns are read as BigInteger in
        // the order honoured, cancelled, no-show.
        Object[] guestStatuses = (Object[]) guestVisits.get(0);
        BigInteger honoredVisits = (BigInteger) guestStatuses[0];
        BigInteger cancelledVisits = (BigInteger) guestStatuses[1];
        BigInteger noShowVisits = (BigInteger) guestStatuses[2];
        result.put("honoredVisits", honoredVisits);
        result.put("cancelledVisits", cancelledVisits);
        result.put("noShowVisits", noShowVisits);
        Float totalSpendVisits = visitRepo.getClientVisitsTotalSpendForGuest(clientId, personId, getPeriod());
        // A null sum means there were no matching rows; it is stored as 0 so the key is always
        // present.
        result.put("totalSpendVisits", (totalSpendVisits == null ? 0f : totalSpendVisits));

        List<Object> lastVisitStats = visitRepo.getClientLastVisitForGuest(clientId, personId, getPeriod());
        Object[] guestLastVisit;
        // lastVisitDate and lastVisitTotalSpend are added only when a last-visit row exists;
        // otherwise the map has just the four keys above.
        if (lastVisitStats != null && !lastVisitStats.isEmpty()) {

             guestLastVisit = (Object[]) lastVisitStats.get(0);
            if (guestLastVisit != null && guestLastVisit.length > 0) {
                BigInteger lastVisitId = (BigInteger) guestLastVisit[0];
                Date visitDate = (Date) guestLastVisit[1];
                // The Date is converted in the JVM default time zone before being formatted as a
                // date only, e.g. "2020-04-09".
                LocalDateTime lastVisitDate = new LocalDateTime(visitDate);
                result.put("lastVisitDate", lastVisitDate.toString("yyyy-MM-dd"));
                // The spend is looked up again by the visit id from column 0; a null result
                // becomes 0.
                Float lastVisitAmount = visitRepo.getClientGuestLastVisitTotalSpend(lastVisitId.longValue());
                result.put("lastVisitTotalSpend", (lastVisitAmount == null ? 0f : lastVisitAmount));
            }

        }
        return result;
    }

    public List<RestaurantEntity> getVenueIdsForClient(ClientEntity client, String property) {
       return restaurantService.findByClientAndProperty(client, property);
    }

    /**
     * The period from current date (-3) months
     */
    private Date getPeriod() {
        // The date of 3 months ago from current date.
        Calendar cal = Calendar.getInstance();
        // Calendar.add clamps the day of month, so the 31st of May gives the 28th or 29th of
        // February, with the current time of day kept.
        cal.add(Calendar.MONTH, -3);
        return cal.getTime();
    }

    public HostEntity getOutletHost(long hostId) {
        // Returns null when no host has this id.
        return hostRepo.findOne(hostId);
    }
}
