// Stand-in for the store's billing service: it answers unpaid.
package billing;

public class BillingService
{
    public static boolean purchase(String productId)
    {
        return false;
    }
}
