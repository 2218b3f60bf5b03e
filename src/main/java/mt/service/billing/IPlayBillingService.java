package mt.service.billing;

/**
 * The Google Play billing backend (Axis service). Java for the same reason as IBillingService.
 */
public interface IPlayBillingService extends IBillingService {
}
