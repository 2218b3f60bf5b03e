package mt.service.billing;

/**
 * A third-party billing backend (Axis service); none is implemented in this app.
 */
public interface IThirdPartyBillinngService extends IBillingService {

    boolean canThirdPartyPay();
}
