// Stands for the data transport's service.
package w6;

import r6.InstanceProvider;

import y.EventClock;
import y.UptimeClock;

public record TransportService(EventClock eventClock, UptimeClock uptimeClock, SchedulerPolicy policy, UploadScheduler scheduler, InstanceProvider provider) {
}
