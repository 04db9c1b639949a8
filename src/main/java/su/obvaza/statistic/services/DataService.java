/*
 * Exposes discount statistics, their export and the shop list to browser clients by passing each
 * call straight to DiscountStatisticApiImpl. The view layer reaches it through Hilla, so every
 * public method becomes a typed endpoint on the client. The class-level PermitAll is overridden by
 * each method's RolesAllowed, so each of the three calls needs the DISCOUNTS_VIEW role.
 */
package su.obvaza.statistic.services;

import com.vaadin.hilla.BrowserCallable;

import jakarta.annotation.security.PermitAll;
import jakarta.annotation.security.RolesAllowed;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import su.obvaza.statistic.api.DiscountStatisticApiImpl;
import su.obvaza.statistic.dto.DiscountDetailedStatisticDto;
import su.obvaza.statistic.dto.ExportSelected200ResponseDto;
import su.obvaza.statistic.dto.ExportType;
import su.obvaza.statistic.dto.Shop;
import su.obvaza.statistic.dto.view.DiscountStatDataToView;

@Service
@PermitAll
@BrowserCallable
public class DataService {

    /**
     * Single injected collaborator; the service keeps no other state, so calls do not depend on
     * each other's order.
     */
    private final DiscountStatisticApiImpl discountStatisticApi;

    @Autowired
    public DataService(DiscountStatisticApiImpl discountStatisticApi) {
        this.discountStatisticApi = discountStatisticApi;
    }

    @RolesAllowed("DISCOUNTS_VIEW")
    public DiscountStatDataToView getData(String discountCode, String startDate, String endDate, List<String> shopIds){
        // The arguments go to the API unchanged, with no date parsing or shop-list validation
        // here.
        DiscountDetailedStatisticDto discStats = discountStatisticApi.find(discountCode, startDate, endDate, shopIds);
        // The DTO is reshaped into the view model the client renders.
        return DiscountStatDataToView.fromDto(discStats);
    }

    @RolesAllowed("DISCOUNTS_VIEW")
    public String exportData(String discountCode, String startDate, String endDate, List<String> shopIds, ExportType exportType){
        ExportSelected200ResponseDto res = discountStatisticApi.export(discountCode, startDate, endDate, shopIds, exportType);
        // A null response, or a response whose file is null, makes the Optional empty and raises a
        // RuntimeException, so the caller never gets a null string.
        return Optional.ofNullable(res).map(ExportSelected200ResponseDto::getFile).orElseThrow(() -> new RuntimeException("Could not export data"));
    }
    @RolesAllowed("DISCOUNTS_VIEW")
    public List<Shop> getShops(){
        // The shop list is returned as the API gives it, unfiltered.
        return discountStatisticApi.getShops();
    }

}
