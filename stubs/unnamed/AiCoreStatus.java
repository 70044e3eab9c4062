// Stand-in for ML Kit GenAI's AICore connection callback (renamed AiCoreStatus): the error a lost
// service connection gives.
package unnamed;

public interface AiCoreStatus {
    ServiceError disconnectionResult();
}
